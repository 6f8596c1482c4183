/*
 * Describes a chat tag entry whose type reads the numeric value of tagType.
 */
package com.torsarex.common.models

import com.torsarex.common.network.ChatService

data class ChatReqData(
    val id: Int = 0,
    val title: String = "",
    val tagType: ChatService.TagType = ChatService.TagType.TAG,
    val sortOrder: Int = 0
) {
    val type: Int
        get() = tagType.value
}
