/*
 * Renders one cell of a lazy tag grid: invoke fetches the tag at the given index, pads it 8 dp
 * above and below, and on click passes that same tag to tagClick.
 */
package com.renlelia.love.app.views.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.torsarex.common.models.Tag

class NormalTagListItemContent(
    private val dataList: List<Tag>,
    private val tagClick: (tag: Tag) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = dataList[index]

        NormalTagItemComponent(
            tag = item, modifier = Modifier.padding(
                vertical = 8.dp, horizontal = 0.dp
            ),
            onClick = remember(tagClick, dataList, index) {
                {
                    // The handler is remembered on tagClick, dataList and index, so it is rebuilt
                    // only when one of them changes and it reads the tag for the current position.
                    tagClick(dataList[index])
                }
            }
        )
    }
}
