/*
 * Builds each grid item's key by passing its index and list entry to the given function.
 */
package com.renlelia.love.app.views.home

import com.torsarex.common.models.ChatReqData

class TagEditGridItemKey(
  private val key: (Int, ChatReqData) -> Any,
  private val items: List<ChatReqData>
): (Int) -> Any {
  override fun invoke(index: Int): Any {
    return key(index, items[index])
  }
}
