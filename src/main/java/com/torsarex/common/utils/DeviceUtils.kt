package com.torsarex.common.utils

import android.os.Build
import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.dto.BaseStatsInfo
import com.torsarex.common.prefs.AppPrefs

object DeviceUtils {

    /** The channel is the build's, as the app stores it in BaseStatsInfo.channel. */
    @JvmStatic
    fun isHuaweiChannel(): Boolean = getBaseStatsInfo().channel.equals("huawei", ignoreCase = true)

    @JvmStatic
    fun isHuaweiDevice(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)

    @JvmStatic
    fun isHonorDevice(): Boolean = Build.MANUFACTURER.equals("HONOR", ignoreCase = true)

    /** Sent as the baseStatsInfo header of every request; empty prefs give defaults. */
    @JvmStatic
    fun getBaseStatsInfo(): BaseStatsInfo = BaseStatsInfo.fromJson(AppPrefs.getInstance().ime.baseStatsInfo.value)

    @JvmStatic
    fun setBaseStatsInfo(info: BaseStatsInfo) {
        AppPrefs.getInstance().ime.baseStatsInfo.setValue(JSONObject.toJSONString(info))
    }
}
