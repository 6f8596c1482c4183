/*
 * Holds a user profile that fastjson2 fills from JSON and derives display text from it: a VIP
 * label from vipLevel and a date-only expiry line from vipExpireAt. It also merges custom personas
 * and tags into one ordered ChatReqData list for knowledge-base requests.
 */
package com.torsarex.common.models

import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.annotation.JSONField
import com.torsarex.common.network.ChatService

/**
 * Every constructor parameter has a default, so keys missing from the JSON keep those defaults.
 */
data class User(
    var userId: Int = 0,
    var userUuid: String = "",
    var birthday: String = "",
    var chatCount: Int = 0,
    var gender: Int = 0,
    var phone : String = "",
    var sign: String = "",
            val tagsDetail: List<Tag> = mutableListOf(),
            var userType : Int = 0,
            var wechatName : String? = "",
            var nickname: String? = "",
            var openId : String? = "",
            var wechatProvince: String? = "",
            var wechatCity : String? = "",
            var wechatAvator: String? = "",
            //vip到期时间
            var vipExpireAt : String? = null,
            //用户vip等级
            var vipLevel : Int = 0,
            @JSONField(name = "isTest")
            var isTest : Boolean = false,
            //绑定信息
            var bindInfo: BindInfoV2 = BindInfoV2(),
            // 与用户的亲密度（默认 0）
            var intimacy: Int = 0,
    //用户自定义人格
    var customPersonas: MutableList<CustomPersona> = mutableListOf(),
    //用户特征dto（用户拥有的标签）
    var userTraits: MutableList<Traits> = mutableListOf(),
) {
    /**
     * vip类型的中文描述
     */
    val vipName : String get() {
        // Levels 0 to 5 each map to a fixed label, and any other value, including a negative one,
        // gets the unknown label.
        return when(vipLevel){
            1-> "月卡"
            2-> "永久"
            3-> "测试会员"
            4-> "季度会员"
            5-> "周会员"
            0 -> "免费用户"
            else -> "未知"
        }
    }
    /**
     * 格式化后的VIP到期时间字符串
     */
    val formattedVipExpireDate: String
        get() {
            // A null expiry returns the label with a dash placeholder and skips parsing.
            val dateString = vipExpireAt ?: return "有效期：--"
            return try {
                // 尝试解析并格式化为 yyyy-MM-dd
                val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                // Text that doesn't match the pattern makes parse throw, and the catch then shows
                // the raw string.
                val date = inputFormat.parse(dateString)
                val outputFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                // Reformatting drops the time of day, so only the year-month-day part of the
                // timestamp remains.
                val formattedDate = date?.let { outputFormat.format(it) } ?: dateString
                "有效期：$formattedDate"
            } catch (e: Exception) {
                // 如果解析失败，直接返回原始字符串
                "有效期：$dateString"
            }
        }

    companion object {
        /**
         * 从JSON字符串解析出User对象
         *
         * @param json JSON格式的字符串
         * @return 解析后的User对象，如果解析失败返回null
         */
        fun fromJson(json: String): User? {
            // Errors are swallowed here: the stack trace is printed and the caller gets null
            // instead of an exception.
            return try {
                JSONObject.parseObject(json, User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 获取用于知识库的标签（自定义人格在前，标签在后）
     */
    fun getKbTags() : List<ChatReqData>{
            val datas = mutableListOf<ChatReqData>()
            customPersonas.forEach {
                // Personas are added before tags whatever their sortOrder; sortOrder is passed on
                // but not applied here.
                datas.add(ChatReqData(it.id,it.personaNickname, ChatService.TagType.CUSTOM,it.sortOrder))
            }
            tagsDetail.forEach {
                datas.add(ChatReqData(it.id,it.title, ChatService.TagType.TAG,it.sortOrder))
            }
            // A new list is built on each call, and it is empty when there are no personas and no
            // tags.
            return datas;
    }
}
