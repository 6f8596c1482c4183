/*
 * Sends chat and prologue requests to configured endpoints and passes either the response's "data"
 * string or an error message to caller callbacks. Both methods share the usedTimes preference
 * counter: each successful response raises it by one, success events are logged only while it
 * stays at or below 10, and error events are always logged. requestChat also builds its body from
 * the stored gender, birthday and zodiac values plus the user's trait ids.
 */
package com.torsarex.common.network

import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.HttpUtils
import com.torsarex.common.utils.LogEventUtils

object ChatService {
    /**
     * Numeric codes sent as the request's "type" field; REPLY is logged as "reply" and any other
     * value as "polish".
     */
    enum class ChatType(val value: Int) {
        REPLY(0), POLISH(1)
    }

    enum class TagType(val value: Int) {
        TAG(0), CUSTOM(1)
    }

@JvmStatic
fun requestChat(
    tagId: Int,
    chatMsg: String,
    type: ChatType = ChatType.REPLY,
    tagType: TagType = TagType.TAG,
    success: (String) -> Unit,
    failure: (String) -> Unit
) {
    // Profile values are read from preferences on every call, so a changed setting applies to the
    // next request.
    val ime = (AppPrefs.getInstance()).ime
    val sex = ime.gender.value
    val birthDay = ime.birthday.value
    val sign = ime.zodiac.value
    val traitIds = AuthUtils.getUserTraitIds()
    val json = JSONObject().apply {
        put("birthDay", birthDay)
        put("gender", sex)
        put("tagId", tagId)
        put("sign", sign)
        put("message", chatMsg)
        // An empty trait list leaves the key out of the body instead of sending an empty array.
        if (traitIds.isNotEmpty()) put("traitIds", traitIds)
        put("type", type.value)
        put("tagType", tagType.value)
    }
    val url = BaseAppConfig.chatApi
    val usedTimes = AppPrefs.getInstance().ime.usedTimes
    try {
        HttpUtils.post(url, json.toJSONString(), { jo ->
            val respContent = jo.getString("data")
            // The counter grows only on success; failures log the current count without changing
            // it.
            usedTimes.value += 1
            // The check runs after the increment, so the 10th success is still logged while the
            // 11th and later ones are not.
            if ( usedTimes.value <= 10) {
                LogEventUtils.onEvent(
                    "chat", mapOf(
                        "action" to "chat_resp",
                        "usedCount" to "${usedTimes.value}",
                        "type" to "${if (type == ChatType.REPLY) "reply" else "polish"}",
                        "tagId" to "$tagId",
                        "reqContent" to chatMsg,
                        "respContent" to respContent
                    )
                )
            }
            success(respContent)
        }, { errMsg ->
                LogEventUtils.onEvent(
                    "chat", mapOf(
                        "action" to "chat_resp_error",
                        "usedCount" to "${usedTimes.value}",
                        "type" to "${if (type == ChatType.REPLY) "reply" else "polish"}",
                        "tagId" to "$tagId",
                        "reqContent" to chatMsg,
                        "respContent" to errMsg
                    )
                )
                failure(errMsg)
            })
    } catch (e: Exception) {
        // Catches exceptions thrown from the post call; an exception without a message is reported
        // with the default text.
        failure(e.message ?: "请求失败")
    }
}

    @JvmStatic
    fun requestPrologue(
        id: Int, success: (String) -> Unit, failure: (String) -> Unit
    ) {
        val url = BaseAppConfig.prologueApi
        val json = JSONObject().apply {
            put("id", id)
        }
        // Uses the same counter as requestChat, so successes of both kinds count toward the shared
        // logging limit.
        val usedTimes = AppPrefs.getInstance().ime.usedTimes
        try {
            HttpUtils.post(url, json.toJSONString(), { jo ->
                val respContent = jo.getString("data")
                usedTimes.value += 1
                if (usedTimes.value <= 10) {
                    LogEventUtils.onEvent(
                        "chat", mapOf(
                            "action" to "chat_resp",
                            "usedCount" to "${usedTimes.value}",
                            "type" to "prologue",
                            "tagId" to "$id",
                            "respContent" to respContent
                        )
                    )
                }
                success(respContent)
            }, { errMsg ->
                LogEventUtils.onEvent(
                    "chat", mapOf(
                        "action" to "chat_resp_error",
                        "usedCount" to "${usedTimes.value}",
                        "type" to "prologue",
                        "tagId" to "$id",
                        "respContent" to errMsg
                    )
                )
                failure(errMsg)
            })
        } catch (e: Exception) {
            failure(e.message ?: "请求失败")
        }
    }
}
