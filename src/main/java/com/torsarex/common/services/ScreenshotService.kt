/*
 * Runs a short-lived foreground service that turns a screen-capture permission result into one
 * screenshot and reports the outcome by broadcast. A start intent carrying the result code and
 * permission data leads onStartCommand to build a MediaProjection and hand it to ScreenshotHelper.
 * After 500 ms the service asks the helper to capture, and the helper's callbacks are posted back
 * to the main thread. A saved bitmap's file path is broadcast on success; failure paths broadcast
 * an error message instead. Each capture attempt ends in stopSelfSafely, and onDestroy releases
 * the helper and the projection.
 */
package com.torsarex.common.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import com.torsarex.common.utils.ScreenshotHelper

/**
 * 截图服务
 * 用于启动前台服务并执行截图操作
 */
class ScreenshotService : Service() {

    companion object {
        const val TAG = "ScreenshotService"
        const val NOTIFICATION_ID = 1001
        const val CHANNEL_ID = "screenshot_service_channel"
        const val ACTION_START_SCREENSHOT = "com.yuyan.ime.action.START_SCREENSHOT"
        const val ACTION_STOP_SERVICE = "com.yuyan.ime.action.STOP_SERVICE"
        const val ACTION_SCREENSHOT_SUCCESS = "com.yuyan.ime.action.SCREENSHOT_SUCCESS"
        const val ACTION_SCREENSHOT_ERROR = "com.yuyan.ime.action.SCREENSHOT_ERROR"
        const val EXTRA_RESULT_CODE = "result_code"
        const val EXTRA_DATA = "data"
        const val EXTRA_SCREENSHOT_PATH = "screenshot_path"
        const val EXTRA_ERROR_MESSAGE = "error_message"

        /**
         * Set true in onCreate and false in onDestroy, so it tracks the service's lifetime, not
         * whether a capture is in progress.
         */
        private var isRunning = false

        /**
         * 检查服务是否正在运行
         */
        fun isServiceRunning(): Boolean = isRunning
    }

    private var mediaProjection: MediaProjection? = null
    /**
     * Obtained once per service instance; it receives the projection in startScreenshot and is
     * released in cleanup.
     */
    private val screenshotHelper = ScreenshotHelper.getInstance(this)
    /**
     * Main-thread handler used for the delayed capture, the delayed stop, and to move helper
     * callbacks back onto the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "Service onCreate")
        isRunning = true
        // The channel must exist before a notification built on CHANNEL_ID is posted on API 26 and
        // later.
        createNotificationChannel()
        // The service becomes foreground in onCreate, before any start command is handled, so it
        // is already foreground when the MediaProjection is requested.
        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "Service onStartCommand: ${intent?.action}")

        when (intent?.action) {
            ACTION_START_SCREENSHOT -> {
                // Falls back to RESULT_CANCELED when the extra is missing; only a null data intent
                // is rejected here. A bad result code surfaces later, when getMediaProjection
                // returns null or throws.
                val resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, android.app.Activity.RESULT_CANCELED)
                val data = intent.getParcelableExtra<Intent>("data")
                if (data != null) {
                    startScreenshot(resultCode, data)
                } else {
                    sendError("无效的截图请求数据")
                    stopSelfSafely()
                }
            }
            ACTION_STOP_SERVICE -> {
                stopSelfSafely()
            }
        }

        // A killed service is not recreated without a new start intent. Actions other than the two
        // handled ones are ignored and leave the service running.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "Service onDestroy")
        cleanup()
        isRunning = false
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel() {
        // Channels exist only from API 26; earlier versions rely on the priority set in
        // createNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "截图服务",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "正在进行屏幕截图"
                setShowBadge(false)
            }
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 创建通知
     */
    private fun createNotification(): Notification {
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("截图服务")
            .setContentText("正在进行屏幕截图...")
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setOngoing(true)
        
        // Priority only takes effect below API 26; from API 26 on, the channel's IMPORTANCE_LOW
        // applies instead.
        builder.setPriority(Notification.PRIORITY_LOW)
        
        return builder.build()
    }

    /**
     * 开始截图
     */
    private fun startScreenshot(resultCode: Int, data: Intent) {
        try {
            Log.d(TAG, "Starting screenshot with resultCode: $resultCode")

            // 创建 MediaProjection
            val mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // A null result and a thrown exception both end in an error broadcast and an immediate
            // stop.
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)

            if (mediaProjection == null) {
                sendError("无法获取 MediaProjection")
                stopSelfSafely()
                return
            }

            // 设置到 ScreenshotHelper
            screenshotHelper.setMediaProjection(mediaProjection!!)

            // 延迟一下执行截图
            handler.postDelayed({
                // Capture starts 500 ms after the projection is handed to the helper and runs on
                // the main thread.
                performScreenshot()
            }, 500)

        } catch (e: Exception) {
            Log.e(TAG, "Failed to start screenshot", e)
            sendError("启动截图失败: ${e.message}")
            stopSelfSafely()
        }
    }

    /**
     * 执行截图
     */
    private fun performScreenshot() {
        try {
            // Both callbacks go through handler.post, so results are handled on the main thread
            // whichever thread the helper calls them from. Errors reported through onError stop
            // the service at once; exceptions thrown synchronously are caught below.
            screenshotHelper.startScreenshot(
                onSuccess = { bitmap ->
                    handler.post {
                        handleScreenshotSuccess(bitmap)
                    }
                },
                onError = { error ->
                    handler.post {
                        sendError(error)
                        stopSelfSafely()
                    }
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to perform screenshot", e)
            sendError("截图失败: ${e.message}")
            stopSelfSafely()
        }
    }

    /**
     * 处理截图成功
     */
    private fun handleScreenshotSuccess(bitmap: android.graphics.Bitmap) {
        try {
            // A null path is treated as a save failure and reported as an error.
            val filePath = screenshotHelper.saveBitmapToFile(bitmap)
            if (filePath != null) {
                Log.d(TAG, "Screenshot saved to: $filePath")
                sendSuccess(filePath)
            } else {
                sendError("保存截图失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to handle screenshot success", e)
            sendError("处理截图失败: ${e.message}")
        } finally {
            // 延迟停止服务
            handler.postDelayed({
                // Placed in finally, so the 1000 ms delayed stop follows both a saved and a failed
                // save, unlike the other error paths, which stop immediately.
                stopSelfSafely()
            }, 1000)
        }
    }

    /**
     * 发送成功广播
     */
    private fun sendSuccess(filePath: String) {
        val intent = Intent(ACTION_SCREENSHOT_SUCCESS).apply {
            putExtra(EXTRA_SCREENSHOT_PATH, filePath)
            // Restricts delivery to receivers in this app's own package.
            setPackage(packageName)
        }
        sendBroadcast(intent)
        Log.d(TAG, "Success broadcast sent: $ACTION_SCREENSHOT_SUCCESS, path: $filePath")
    }

    /**
     * 发送错误广播
     */
    private fun sendError(errorMessage: String) {
        val intent = Intent(ACTION_SCREENSHOT_ERROR).apply {
            putExtra(EXTRA_ERROR_MESSAGE, errorMessage)
            setPackage(packageName)
        }
        sendBroadcast(intent)
        Log.d(TAG, "Error broadcast sent: $ACTION_SCREENSHOT_ERROR, message: $errorMessage")
    }

    /**
     * 清理资源
     */
    private fun cleanup() {
        try {
            // Helper cleanup runs first; if it throws, the projection is neither stopped nor
            // cleared, and the failure is only logged.
            screenshotHelper.cleanup()
            mediaProjection?.stop()
            mediaProjection = null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to cleanup", e)
        }
    }

    /**
     * 安全停止服务
     */
    private fun stopSelfSafely() {
        try {
            // STOP_FOREGROUND_REMOVE exists from API 24; older versions use the boolean overload,
            // which also removes the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
            // stopSelf leads to onDestroy, which performs cleanup and clears isRunning.
            stopSelf()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to stop service", e)
        }
    }
}
