/*
 * Draws one first-row tag inside a lazy list as a TagItem. invoke receives the item index, takes
 * that tag from firstRowTags, marks it selected when selectedTags contains it, and gives TagItem a
 * click handler that toggles the tag in the same shared state.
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
 *  line1 TagItem
 */
internal class FirstRowTagItem(val firstRowTags: List<Tag>, val selectedTags: MutableState<Set<Tag>>): Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(t: LazyItemScope, it: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // Only when the caller's flags leave the index's change status open does it ask the
        // composer, folding the answer into dirty.
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(it)) 32 else 16
        }
        // With nothing new reported and skipping allowed, the body is skipped before any trace or
        // lookup.
        if (dirty and 145 == 144) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(
                163241414,
                dirty,
                -1,
                "com.renlelia.love.app.views.TagsGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TagSelectionScreen.kt:242)",
            )
        }
        // it must be a valid index of firstRowTags, or get throws.
        val tag = firstRowTags[it]
        val isSelected = tag in selectedTags.value
        val tagItemModifier = Modifier.padding(
            end = 4.dp
        )
        // The click handler is remembered per tag
        composer.startReplaceGroup(1693088471)
        // The handler is rebuilt only when the tag instance changes or nothing is stored yet.
        val invalid = composer.changedInstance(tag)
        var remembered = composer.rememberedValue()
        if (invalid || remembered == Composer.Companion.Empty) {
            val onToggle = { toggleTag( tag, selectedTags) }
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

    /**
     * Writes a new set rather than mutating the old one: with {A} selected, toggling A stores {}
     * and toggling B stores {A, B}.
     */
    private fun toggleTag(tag: Tag, selectedTags: MutableState<Set<Tag>>) {
        selectedTags.value = if (tag in selectedTags.value) {
            selectedTags.value - tag
        } else {
            selectedTags.value + tag
        }
    }
}
