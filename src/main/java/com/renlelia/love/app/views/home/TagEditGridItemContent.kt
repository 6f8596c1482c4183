/*
 * Draws one reorderable cell of the tag edit grid: a white card that starts a drag on long press,
 * with a small delete icon over its top-right corner. The grid calls invoke with an index, and the
 * item is read from the list captured at construction. A tap on the icon passes the shared list
 * and operating-flag states on to tagEditDeleteAction.
 */
package com.renlelia.love.app.views.home

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyGridState

class TagEditGridItemContent(
  private val items: List<ChatReqData>,
  private val reorderableLazyGridState: ReorderableLazyGridState,
  private val context: Context,
  private val itemsState: MutableState<List<ChatReqData>>,
  private val isOperatingState: MutableState<Boolean>
): @Composable (LazyGridItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyGridItemScope,
    index: Int
  ) {
    // This throws if the grid's index is out of range for the captured list.
    val data = items[index]
    run {
      // ReorderableItem is an extension on LazyGridItemScope, so the scope must be the receiver
      // here.
      with(scope) {
        // The reorderable state matches cells by key, so this must equal the key the grid uses for
        // the same item. For example, tag type A with id 3 gives "A_3".
        ReorderableItem(
          state = reorderableLazyGridState,
          key = "${data.tagType.name}_${data.id}"
        ) { isDragging ->
          val elevation = if (isDragging) 8.dp else 0.dp
          // This value is used as the corner radius and as the delete icon's downward offset, not
          // as an elevation.
          val cardsElevation = 5.dp

          // The box is 55dp tall and the card takes its bottom 42dp, leaving 13dp above it. The
          // 15dp icon, shifted down 5dp, spans 5 to 20dp, so it overlaps the card's top edge by
          // 7dp.
          Box(
            modifier = Modifier
              .fillMaxWidth()
              .height(55.dp)
              .graphicsLayer(
                tagEditItemLayer(isDragging)
              )
              .shadow(
                elevation, RoundedCornerShape(cardsElevation)
              )
          ) {
            // zIndex keeps the icon drawn above the card, which is declared later and would
            // otherwise cover it.
            Image(
              painter = painterResource(R.drawable.item_delete),
              contentDescription = null,
              contentScale = ContentScale.Fit,
              modifier = Modifier
                .size(15.dp)
                .zIndex(10f)
                .offset(y = cardsElevation)
                .align(Alignment.TopEnd)
                .safeClickable {
                  tagEditDeleteAction(
                    context = context,
                    data = data,
                    index = index,
                    itemsState = itemsState,
                    isOperatingState = isOperatingState
                  )
                }
            )

            // Only the card is a drag handle, and only after a long press, so tapping the delete
            // icon does not start a drag.
            Card(
              modifier = Modifier
                .fillMaxWidth()
                .padding(end = 2.dp)
                .height(42.dp)
                .align(Alignment.BottomEnd)
                .longPressDraggableHandle(),
              shape = RoundedCornerShape(cardsElevation),
              colors = CardDefaults.cardColors(containerColor = Color.White),
              content = tagEditCardContent(data)
            )
          }
        }
      }
    }}
}
