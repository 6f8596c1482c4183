package com.torsarex.common.utils

import com.torsarex.common.models.ConfigData
import com.torsarex.common.prefs.AppPrefs

/** The server config (chat/getConfig) kept in the ime prefs. */
object ConfigUtils {

    @JvmStatic
    fun setConfig(configJson: String) {
        AppPrefs.getInstance().ime.config.setValue(configJson)
    }

    /** Parsed on each read; an empty or broken config gives ConfigData's defaults. */
    @JvmStatic
    fun getConfig(): ConfigData = ConfigData.fromJson(AppPrefs.getInstance().ime.config.value)

    val config: ConfigData
        @JvmName("config") get() = getConfig()

    /** The server's request limit is the trial limit TryTimesUtils checks. */
    @JvmStatic
    fun setMaxRequestTimes(times: Int) {
        AppPrefs.getInstance().ime.maxTryTimes.setValue(times)
    }

    /** A missing list is stored as "[]", the pref's default. */
    @JvmStatic
    fun setPrologues(prologuesJson: String?) {
        AppPrefs.getInstance().ime.prologues.setValue(prologuesJson ?: "[]")
    }
}
