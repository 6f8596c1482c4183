/*
 * Gives every grid index a null content type, so all cells share one type.
 */
package com.renlelia.love.app.views.home

import com.torsarex.common.models.ChatReqData

class TagEditGridContentType(
  private val items: List<ChatReqData>
): (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
