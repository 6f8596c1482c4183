/*
 * Renders one row of a lazy tag list: invoke looks up the tag at the given index and draws it with
 * its position, logging each click before passing the clicked tag on to tagClick.
 */
package com.renlelia.love.app.views.home

import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.torsarex.common.models.Tag

class HotTagListItemContent(
    private val dataList: List<Tag>,
    private val tagClick: (tag: Tag) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside dataList, so the caller's item count must match its size.
        val item = dataList[index]

        HotTagItemComponent(
            index = index, data = item,
            modifier = Modifier,
            onClick = remember(tagClick) {
                { tag ->
                    Log.d("HotTagComponent", "Clicked on tag: $tag")
                    tagClick(tag)
                }
            }
        )
    }
}
