/*
 * Holds one tag's data as parsed by fastjson, where the JSON key avatar fills maleAvatar; the
 * computed avatar property picks an image by the current gender.
 */
package com.torsarex.common.models

import com.alibaba.fastjson2.annotation.JSONField
import com.torsarex.common.network.ChatService
import com.torsarex.common.utils.AuthUtils

/**
 * 标签数据类
 */
data class Tag(
    var id: Int = 0,
    var title: String = "",
    var desc: String = "",
    var usedCount: Int = 0,
    @JSONField(name = "avatar") var maleAvatar: String = "",
    var femaleAvatar: String = "",
    var tagType: ChatService.TagType = ChatService.TagType.TAG,
    var sortOrder: Int = 0
) {
    val avatar : String?
        get() {
            val gender = AuthUtils.getGender()
            // Gender 1 picks maleAvatar and any other value picks femaleAvatar; if the chosen
            // string is empty, the result is null.
            return if (gender == 1) {
                if (maleAvatar.isNotEmpty()) maleAvatar else null
            } else {
                if (femaleAvatar.isNotEmpty()) femaleAvatar else null
            }
        }
}
