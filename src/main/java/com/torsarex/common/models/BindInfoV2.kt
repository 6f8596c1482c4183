/*
 * Holds a user's phone and WeChat binding state, with empty strings and false as defaults.
 */
package com.torsarex.common.models

data class BindInfoV2(
    var phone: String = "",
    var hasPhone: Boolean = false,
    var hasWechat: Boolean = false,
    var openId: String = "",
    var wechatName: String = ""
)
