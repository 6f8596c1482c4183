/*
 * Holds app configuration deserialized from JSON by fastjson2, where @JSONField names map JSON
 * keys to properties, e.g. "maxRequest" to maxRequestTimes and "openingStatements" to prologues.
 * Every property has a default, so a key absent from the JSON keeps its default.
 */
package com.torsarex.common.models

import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.annotation.JSONField
import com.torsarex.common.dto.PrologueData

data class ConfigData(
    @JSONField(name = "maxRequest")
    val maxRequestTimes: Int = 10,              //最大请求次数

    @JSONField(name = "tags")
    val tags: List<Tag> = listOf(),                //标签
    @JSONField(name = "hobbies")
    val hobbies: List<Hobby> = listOf(),          //兴趣爱好
    @JSONField(name = "loveTraits")
    val loveTraits: List<LoveTrait> = listOf(),   //理想伴侣
    @JSONField(name = "forceLogin")
    val forceLogin: Boolean = false,              //是否强制登录
    @JSONField(name = "openingStatements")
    val prologues: List<PrologueData> = listOf(),//开场白
    @JSONField(name = "kfWechat")
    val kfWechat: String = "",                     //客服微信号
    @JSONField(name = "traits")
    val traits: List<Traits> = listOf(),            //特点


    @JSONField(name = "autoOpenPaymentInGuide")
    val autoOpenPaymentInGuide: Boolean = false,    // 是否在引导页自动打开付费弹窗
    @JSONField(name = "extras")
    val extras: ExtrasData = ExtrasData()


) {

    companion object {
        fun fromJson(configJson: String): ConfigData {
            return try {
                // The !! turns a null parse result into an exception that the catch below handles,
                // so callers never get null.
                JSONObject.parseObject(configJson, ConfigData::class.java)!!
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure yields all defaults, e.g. maxRequestTimes 10, forceLogin false and
                // empty lists.
                ConfigData()
            }
        }

    }
}
