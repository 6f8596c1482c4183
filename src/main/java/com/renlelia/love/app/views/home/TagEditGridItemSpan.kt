/*
 * Lets the grid, which passes only a scope and an index, call a span function that also needs the
 * item, by looking the item up in the captured list.
 */
package com.renlelia.love.app.views.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.torsarex.common.models.ChatReqData

class TagEditGridItemSpan(
  private val span: (LazyGridItemSpanScope, Int, ChatReqData) -> GridItemSpan,
  private val items: List<ChatReqData>
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(
    scope: LazyGridItemSpanScope,
    index: Int
  ): GridItemSpan{
    return span(scope, index, items[index])
  }
}
