/*
 * Handles the result code of a one-key login token request and turns a success into a
 * phone-binding call. On code 1000, the token is read from the JSON result and passed to
 * AuthService. Binding success shows a toast, records an event and, only when the context is an
 * Activity, restarts HomeActivity in a fresh task. Code 1011 counts as a user cancel, and every
 * other code is logged with its result and toasted as a failure. A parse problem is reported to
 * the user with the same message as a failed binding.
 */
package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.fastjson2.JSONObject
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.activities.HomeActivity

/**
 * 一键登录回调
 * 处理获取 token 的结果，并调用 AuthService 绑定手机号
 */
class OneKeyLoginCallback(private val context: Context) : OneKeyLoginListener {
    override fun getOneKeyLoginStatus(code: Int, result: String?) {
        // 成功时结果中含有 token，不写入日志
        Log.d("AccountSettingScreen", "一键登录状态: $code")
        when (code) {
            1000 -> {
                // 获取token成功，解析结果中的token字段
                try {
                    val jsonObject = JSONObject.parse(result)
                    // A missing token field makes the !! throw; the catch below turns that into
                    // the same failure toast as a rejected binding.
                    val token = jsonObject.getString("token")!!
                    AuthService.bindPhoneByOneClick(
                        token = token,
                        success = { user ->
                            // 绑定手机号成功
                            ToastUtils.show(context, "绑定手机号成功")
                            
                            // 记录埋点：绑定成功
                            LogEventUtils.onEvent(
                                "home",
                                mapOf("action" to "home_bind_phone_success")
                            )
                            
                            // 跳转到首页，并清空原有任务栈
                            if (context is Activity) {
                                val intent = Intent(context, HomeActivity::class.java).apply {
                                    // CLEAR_TASK takes effect only together with NEW_TASK;
                                    // together they empty the current task, so Back cannot return
                                    // to the screens behind it.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                }
                                context.startActivity(intent)
                                // This finishes the calling Activity as well, in case it is not
                                // removed with the cleared task.
                                context.finish()
                            }
                        },
                        failure = { errorMessage ->
                            // 绑定手机号失败
                            ToastUtils.show(context, "绑定手机号失败，请稍后再试")
                        }
                    )
                } catch (e: Exception) {
                    // Only the exception message is logged, not the result that may hold the
                    // token.
                    Log.e("AccountSettingScreen", "解析一键登录结果失败: ${e.message}")
                    ToastUtils.show(context, "绑定手机号失败，请稍后再试")
                }
            }
            1011 -> {
                // 用户取消登录
                Log.d("AccountSettingScreen", "用户取消登录")
                // 显示提示信息
                ToastUtils.show(context, "用户取消登录")
                // 记录埋点：取消
                LogEventUtils.onEvent(
                    "home",
                    mapOf("action" to "home_bind_phone_cancel")
                )
            }
            else -> {
                // Here the full result is logged, since these codes are not the token-bearing
                // success.
                Log.e("AccountSettingScreen", "一键登录失败，错误码: $code, 结果: $result")
                ToastUtils.show(context, "一键登录失败")
            }
        }
    }
}
