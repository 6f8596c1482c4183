/*
 * Renders a single third-row tag in a lazy list as a TagItem, looked up by item index in
 * thirdRowTags and shown selected when selectedTags contains it. Its click handler is stored in
 * the composer and toggles the tag by assigning a new set to selectedTags.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.torsarex.common.models.Tag

/**
 *  line3 TagItem
 */
internal class ThirdRowTagItem(val thirdRowTags: List<Tag>, val selectedTags: MutableState<Set<Tag>>): Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(t: LazyItemScope, it: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // dirty gains the index's change status from the composer unless the caller's flags
        // already carry it.
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(it)) 32 else 16
        }
        // Skips the group when dirty reports no change and the composer is skipping; no trace,
        // lookup or TagItem call happens then.
        if (dirty and 145 == 144) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -389987890,
                dirty,
                -1,
                "com.renlelia.love.app.views.TagsGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TagSelectionScreen.kt:305)",
            )
        }
        // An index outside thirdRowTags throws here.
        val tag = thirdRowTags[it]
        val isSelected = tag in selectedTags.value
        val tagItemModifier = Modifier.padding(
            end = 4.dp
        )
        composer.startReplaceGroup(1693158167)
        val invalid = composer.changedInstance(tag)
        var remembered = composer.rememberedValue()
        // Creates and stores the toggle handler on first composition or after the tag instance
        // changes.
        if (invalid || remembered == Composer.Companion.Empty) {
            val onToggle = { toggleTag(tag, selectedTags) }
            composer.updateRememberedValue(onToggle)
            remembered = onToggle
        }
        @Suppress("UNCHECKED_CAST")
        val onTagClick = remembered as () -> Unit
        composer.endReplaceGroup()
        TagItem(
            modifier = tagItemModifier,
            tag = tag,
            selected = isSelected,
            onClick = onTagClick,
            composer,
            (Tag.`$stable` shl 3 or 6),
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    private fun toggleTag(tag: Tag, selectedTags: MutableState<Set<Tag>>) {
        // With an empty selection, one toggle of T stores {T} and a second stores {} again.
        selectedTags.value = if (tag in selectedTags.value) {
            selectedTags.value - tag
        } else {
            selectedTags.value + tag
        }
    }
}
