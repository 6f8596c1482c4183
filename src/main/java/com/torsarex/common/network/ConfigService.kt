/*
 * Fetches the remote configuration and, before calling success, stores the whole "data" object,
 * its maxRequest limit and its openingStatements string through ConfigUtils; failure is handed to
 * HttpUtils.get unchanged and does nothing by default.
 */
package com.torsarex.common.network

import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.HttpUtils

object ConfigService {

    @JvmStatic
    fun getConfig(success: () -> Unit, failure: (String) -> Unit = {}) {
        HttpUtils.get(BaseAppConfig.configApi, null, { jo ->
            val data = jo.getJSONObject("data");
            ConfigUtils.setConfig(data.toJSONString())
            ConfigUtils.setMaxRequestTimes(data.getIntValue("maxRequest"))
            val prologuesJson = data.getString("openingStatements");
            ConfigUtils.setPrologues(prologuesJson)
            success()
        }, failure)
    }

}
