/*
 * Decides whether a feature may be used: any non-empty stored user token allows it; otherwise
 * usedTimes must be below maxTryTimes, so 2 of 3 allows and 3 of 3 refuses.
 */
package com.torsarex.common.utils

import com.torsarex.common.prefs.AppPrefs

object TryTimesUtils {
    /**
     * 检查是否可以尝试使用功能
     * 如果用户已登录，则始终返回 true
     * 如果用户未登录，则检查免费试用次数是否已经用完
     * @return Boolean 如果可以尝试使用返回 true，否则返回 false
     */
    @JvmStatic
    fun canTry(): Boolean {
        val userToken = AppPrefs.instance.ime.userToken.value
        if (userToken.isNotEmpty()) {
            return true
        }
        val freeTrialStatus = AppPrefs.instance.ime
        return freeTrialStatus.usedTimes.value < freeTrialStatus.maxTryTimes.value
    }
}
