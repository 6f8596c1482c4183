/*
 * Reports whether the one-key login authorization page opened: code 1000 is only logged, and any
 * other code logs an error and asks the user to log in with WeChat instead.
 */
package com.renlelia.love.app.views.home

import android.content.Context
import android.util.Log
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.torsarex.common.utils.ToastUtils

/**
 * 打开登录授权页回调
 * 处理唤起授权页的结果
 */
class OpenLoginAuthCallback(private val context: Context) : OpenLoginAuthListener {
    override fun getOpenLoginAuthStatus(code: Int, result: String?) {
        Log.d("AccountSettingScreen", "拉起授权页: $code, 结果: $result")
        if (code == 1000) {
            Log.d("AccountSettingScreen", "授权页已成功拉起")
        } else {
            Log.e("AccountSettingScreen", "授权页拉起失败，错误码: $code")
            ToastUtils.show(context, "一键登录暂时无法拉起授权，请选择微信登录。")
        }
    }
}
