/*
 * Carries client, app-version and device identifiers, and parses them from JSON with fastjson2,
 * falling back to an all-default instance when parsing fails.
 */
package com.torsarex.common.dto

import com.alibaba.fastjson2.JSONObject

data class BaseStatsInfo(
    var clientId: String = "",
    var versionCode: Long = 0,
    var versionName: String = "",
    var channel: String = "",
    var deviceManufacturer: String = "",
    var deviceBrand: String = "",
    var deviceModel: String = "",
    var systemVersion: String = "",
    var systemSdkInt: Int = 0,
    var oaid: String = "",
    var androidId: String = "",
    var userUuid: String = "",
    var bdDid: String = "",
) {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String): BaseStatsInfo {
            return try {
                // If parseObject returns null, the non-null assertion throws and the catch below
                // returns the default instance, so callers never receive null.
                JSONObject.parseObject(jsonString, BaseStatsInfo::class.java)!!
            } catch (e: Exception) {
                BaseStatsInfo()
            }
        }
    }
}
