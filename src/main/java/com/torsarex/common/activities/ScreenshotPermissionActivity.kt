/*
 * Exists only to obtain MediaProjection consent: on creation it launches the consent intent
 * supplied by ScreenshotHelper, and the system dialog's answer returns to onActivityResult. A
 * granted result with data is forwarded to ScreenshotService as a start intent carrying the result
 * code and the consent Intent. A refusal, or a failure to start the service, is reported as an
 * error broadcast with an error_message extra. After any result the activity finishes with its
 * close animation suppressed.
 */
package com.torsarex.common.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import com.torsarex.common.services.ScreenshotService
import com.torsarex.common.utils.ScreenshotHelper

/**
 * Activity，用于请求MediaProjection权限
 *
 * 这个Activity在截图流程中起着关键作用：
 * 1. 接收用户的截图请求
 * 2. 显示系统权限弹窗
 * 3. 处理用户的权限选择
 * 4. 启动截图服务进行实际的截图操作
 */
class ScreenshotPermissionActivity : Activity() {
    companion object {
        const val TAG = "ScreenshotPermissionActivity"
    }

    /**
     * Activity创建时调用，立即请求截图权限
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        // 获取截图助手实例并请求系统权限
        val screenshotHelper = ScreenshotHelper.getInstance(this as Context)
        // The request code 1001 must match the check in onActivityResult; a different code is only
        // logged, so neither the service nor an error broadcast would follow.
        startActivityForResult(screenshotHelper.requestScreenshotPermission(), 1001)
    }

    /**
     * 处理权限请求的结果
     * @param requestCode 请求码，1001表示截图权限请求
     * @param resultCode 结果码，RESULT_OK表示用户同意授权
     * @param data 包含授权结果的Intent，后续用于创建MediaProjection
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode, hasData=${data != null}")

        if (requestCode == 1001) {
            // Both conditions are needed because the service is handed the consent Intent itself;
            // a cancelled dialog or a null Intent takes the error branch.
            if (resultCode == RESULT_OK && data != null) {
                // 权限获取成功，启动截图服务
                Log.d(TAG, "Permission granted, starting screenshot service")
                startScreenshotService(resultCode, data)
            } else {
                // 权限被拒绝，发送错误广播
                Log.e(TAG, "Screenshot permission denied, resultCode=$resultCode")
                val intent = Intent("com.yuyan.ime.action.SCREENSHOT_ERROR").apply {
                    putExtra("error_message", "截图权限被拒绝")
                }
                sendBroadcast(intent)
                Log.d(TAG, "Error broadcast sent: com.yuyan.ime.action.SCREENSHOT_ERROR")
            }
        } else {
            Log.w(TAG, "Unknown request code: $requestCode")
        }

        // 无论成功失败，都结束当前Activity
        Log.d(TAG, "Finishing activity")
        // finish runs for every request code and outcome, so the activity never stays on screen
        // once the dialog returns.
        finish()
    }

    /**
     * 启动截图服务进行实际的截图操作
     * @param resultCode 权限请求的结果码
     * @param data 包含MediaProjection授权信息的Intent
     */
    private fun startScreenshotService(resultCode: Int, data: Intent) {
        try {
            Log.d(TAG, "Creating service intent")
            val intent = Intent(this, ScreenshotService::class.java).apply {
                action = "com.yuyan.ime.action.START_SCREENSHOT"
                putExtra("result_code", resultCode)
                // The consent Intent travels as a Parcelable extra under "data", next to the
                // result code under "result_code".
                putExtra("data", data)
            }

            // From API 26 a foreground start is used, and the platform then expects the started
            // service to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "Starting foreground service (API ${Build.VERSION.SDK_INT})")
                ContextCompat.startForegroundService(this, intent)
            } else {
                Log.d(TAG, "Starting service (API ${Build.VERSION.SDK_INT})")
                startService(intent)
            }

            Log.d(TAG, "Screenshot service start command sent")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start screenshot service", e)
            val intent = Intent("com.yuyan.ime.action.SCREENSHOT_ERROR").apply {
                putExtra("error_message", "启动截图服务失败: ${e.message}")
            }
            sendBroadcast(intent)
            Log.d(TAG, "Error broadcast sent after service start failure")
        }
    }

    /**
     * 重写finish方法，去除Activity切换动画
     */
    override fun finish() {
        super.finish()
        // API 34 replaces overridePendingTransition with overrideActivityTransition; zero resource
        // ids disable the close animation in both branches.
        if (Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }
}
