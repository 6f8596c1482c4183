/*
 * Holds one prologue entry, an id and a display name, parsed from JSON with fastjson2.
 */
package com.torsarex.common.dto

import com.alibaba.fastjson2.JSONObject

/**
 * 开场白数据实体类
 */
data class PrologueData(
    /** 开场白ID */
    var id: Int = 0,

    /** 开场白显示名称 */
    var name: String = ""
) {
    companion object {
        /**
         * 从JSON字符串解析为PrologueData对象
         * @param json JSON字符串
         * @return PrologueData对象，解析失败返回null
         */
        fun fromJson(json: String): PrologueData? {
            // Any exception from parsing is printed and swallowed, so callers get null instead of
            // an exception.
            return try {
                JSONObject.parseObject(json, PrologueData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
