/*
 * Holds a login response's sign-up flag, newbie-step flag and token, parsed from JSON with
 * fastjson2.
 */
package com.torsarex.common.dto

import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.annotation.JSONField

data class LoginResp(
    @JSONField(name = "isSignUp")
    var isSignUp: Boolean = false,
    @JSONField(name = "isSaveNewbieStep")
    var isSaveNewbieStep: Boolean = false,
    var token: String = ""
) {
    companion object {
        /**
         * Unlike BaseStatsInfo.fromJson, returns null when parsing throws and passes through a
         * null parse result, so callers must null-check.
         */
        fun fromJson(jsonString: String): LoginResp? {
            return try {
                JSONObject.parseObject(jsonString, LoginResp::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
