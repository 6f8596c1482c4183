/*
 * Shows one second-row tag of a lazy list through TagItem. Each invoke maps the item index to a
 * tag in secondRowTags, derives its selected state from selectedTags, and passes a remembered
 * click handler that adds or removes that tag, so a click changes selection only by writing that
 * shared state.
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
 *  line2 TagItem
 */
internal class SecondRowTagItem(val secondRowTags: List<Tag>, val selectedTags: MutableState<Set<Tag>>): Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(t: LazyItemScope, it: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // The composer is queried about the index only if the incoming flags don't already settle
        // it; the result is merged into dirty.
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(it)) 32 else 16
        }
        // Returns early, skipping the group, when dirty reports no change and the composer is
        // skipping.
        if (dirty and 145 == 144) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1552190575,
                dirty,
                -1,
                "com.renlelia.love.app.views.TagsGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TagSelectionScreen.kt:273)",
            )
        }

        // Throws if it falls outside secondRowTags.
        val tag = secondRowTags[it]
        val isSelected = tag in selectedTags.value
        val tagItemModifier = Modifier.padding(
            end = 4.dp
        )
        composer.startReplaceGroup(1693122711)
        // A stored handler is reused unless the tag instance differs or the slot is still empty.
        val invalid = composer.changedInstance(tag)
        var remembered = composer.rememberedValue()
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

    /**
     * Example: with {A, B} selected, toggling B stores {A} and toggling C stores {A, B, C}; a
     * fresh set is assigned each time.
     */
    private fun toggleTag(tag: Tag, selectedTags: MutableState<Set<Tag>>) {
        selectedTags.value = if (tag in selectedTags.value) {
            selectedTags.value - tag
        } else {
            selectedTags.value + tag
        }
    }
}
