/*
 * Renders one selectable hobby tag per grid cell and keeps shared state in step on each tap: a
 * per-index flag list and two title lists that both gain or lose the same title. CusHobbyItem
 * looks up the entry by index and passes it, with that state, to CusHobbyItemDetails inside an
 * always-visible animation wrapper.
 */
package com.renlelia.love.app.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.torsarex.common.models.ChatReqData

// Item content for the hobby grid: shows the hobby at the given index inside the enclosing column.
class CusHobbyItem(private val items: List<ChatReqData>, private val columnScope: ColumnScope, private val selectedStates: SnapshotStateList<Boolean>, private val itemsState: MutableState<List<String>>, private val selectedTagsState: MutableState<List<String>>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must be valid both for items and for selectedStates, because the details read
        // selectedStates at the same index.
        val data = items[index]
        columnScope.AnimatedVisibility(true) {
            CusHobbyItemDetails(
                data,
                selectedStates,
                index,
                itemsState,
                selectedTagsState
            )
        }
    }
}

// One hobby cell: a tap ticks or unticks it, with at most three ticked, as CusHobbyScreen does.
@Composable
fun CusHobbyItemDetails(
    data: ChatReqData,
    selectedStates: SnapshotStateList<Boolean>,
    index: Int,
    itemsState: MutableState<List<String>>,
    selectedTagsState: MutableState<List<String>>
) {
    val isSelected = selectedStates[index]
    TagItem(data, isSelected) {
        // A size of 3 blocks a new tick (3 <= 2 fails), but unticking always goes through.
        if (selectedTagsState.value.size <= 2 || isSelected) {
            selectedStates[index] = !isSelected
            // isSelected is the value from before the flip, so true here means the tag was just
            // unticked.
            if (isSelected) {
                itemsState.value -= data.title
                selectedTagsState.value -= data.title
            } else {
                itemsState.value += data.title
                selectedTagsState.value += data.title
            }
        }
    }
}
