/*
 * Combines the Huawei channel check, the remote forceLogin config and the stored login state to
 * decide whether to force login or phone binding.
 */
package com.torsarex.common.utils

object ChannelUtils {

    @JvmStatic
    fun isForceBindingPhone(): Boolean {
        val isHuawei = DeviceUtils.isHuaweiChannel()
        val forceLogin = ConfigUtils.getConfig().forceLogin
        val isLogin = AuthUtils.isLogin()
        val userInfo = AuthUtils.getUserInfo()
        val hasPhone = userInfo?.bindInfo?.hasPhone ?: false

        // A missing user or bind info counts as having no phone.
        return isHuawei && forceLogin && isLogin && !hasPhone
    }

    @JvmStatic
    fun isForceLogin(): Boolean {
        val isHuawei = DeviceUtils.isHuaweiChannel()
        val forceLogin = ConfigUtils.getConfig().forceLogin
        val isLogin = AuthUtils.isLogin()
        return isHuawei && forceLogin && !isLogin
    }
}
