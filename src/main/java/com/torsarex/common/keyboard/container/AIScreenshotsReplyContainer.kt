/*
 * Shows a keyboard panel whose screenshot button launches ScreenshotPermissionActivity and then
 * waits for that activity's result broadcasts, next to delete, clear and send buttons that act on
 * the input service. A tap sets isRequestingPermission, shows a toast, starts the activity and
 * schedules a 10-second check. A success or error broadcast clears the flag and posts the handling
 * to the main-thread handler; on success, screenshotContent is replaced. The receiver is
 * registered in init and unregistered in onDetachedFromWindow, so results only arrive while the
 * container is attached.
 */
package com.torsarex.common.keyboard.container

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.torsarex.common.activities.ScreenshotPermissionActivity
import com.torsarex.common.databinding.AiKbScreenshotsLayoutBinding
import com.torsarex.common.keyboard.IInputService
import com.torsarex.common.keyboard.ui.KeyboardToast
import com.torsarex.common.utils.LogEventUtils

class AIScreenshotsReplyContainer(
    context: Context,
    mInputView: IInputService
) : BaseContainer(context, mInputView) {

    private lateinit var binding: AiKbScreenshotsLayoutBinding
    /**
     * Guards initView against inflating the layout twice; initView is only called from init, so
     * the reset in onDetachedFromWindow does not rebuild anything by itself.
     */
    private var isInit = false
    /**
     * Set by triggerScreenshot and cleared by either broadcast, by a launch failure, or by the
     * 10-second timeout; the timeout shows its toast only while this is still true.
     */
    private var isRequestingPermission = false  // 是否有截图请求正在进行
    private val clipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    // 存储截图文本内容
    var screenshotContent: String = ""
        /**
         * Outside code can change this only through updateScreenshotContent.
         */
        private set

    /**
     * Bound to the main looper, so broadcast results and the timeout show toasts on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val TAG = "AIScreenshotsReplyContainer"
    }

    // 广播接收器，接收截图结果
    private val screenshotResultReceiver = object : BroadcastReceiver() {
        // The flag is cleared before the handling is posted, so a pending timeout that runs later
        // finds it false and shows no timeout toast.
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "Broadcast received: ${intent?.action}")
            when (intent?.action) {
                "com.yuyan.ime.action.SCREENSHOT_SUCCESS" -> {
                    // 重置请求标志
                    isRequestingPermission = false

                    val filePath = intent.getStringExtra("screenshot_path")
                    Log.d(TAG, "Screenshot success broadcast received, file path: $filePath")
                    if (filePath != null) {
                        handler.post { handleScreenshotSuccess(filePath) }
                    } else {
                        // A success with no path is only logged; the flag has already been
                        // cleared, so the next tap starts a new request.
                        Log.e(TAG, "Screenshot success but filePath is null")
                    }
                }
                "com.yuyan.ime.action.SCREENSHOT_ERROR" -> {
                    // 重置请求标志
                    isRequestingPermission = false

                    // A missing error extra falls back to a fixed message, so the error toast
                    // always has text.
                    val errorMessage = intent.getStringExtra("error_message")
                        ?: "未知错误"
                    Log.e(TAG, "Screenshot error broadcast received: $errorMessage")
                    handler.post { handleScreenshotError(errorMessage) }
                }
                else -> {
                    Log.w(TAG, "Unknown broadcast action: ${intent?.action}")
                }
            }
        }
    }

    init {
        initView(context)

        // 注册广播接收器
        val filter = IntentFilter().apply {
            addAction("com.yuyan.ime.action.SCREENSHOT_SUCCESS")
            addAction("com.yuyan.ime.action.SCREENSHOT_ERROR")
        }
        try {
            // On API 33 and above the platform call takes the flag directly; below that,
            // ContextCompat accepts the same not-exported flag, so in both cases the receiver does
            // not take broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    screenshotResultReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                ContextCompat.registerReceiver(
                    context,
                    screenshotResultReceiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
            Log.d(TAG, "Screenshot broadcast receiver registered successfully")
        } catch (e: Exception) {
            // A failed registration is only logged; the panel still works, but no screenshot
            // result will reach it.
            Log.e(TAG, "Failed to register screenshot broadcast receiver", e)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isInit = false
        // 取消注册广播接收器
        try {
            // unregisterReceiver throws if the receiver is not registered, for example after a
            // failed registration or a second detach; the catch logs that and keeps detaching.
            context.unregisterReceiver(screenshotResultReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to unregister receiver", e)
        }
    }

    private fun initView(context: Context) {
        if (isInit) return
        isInit = true

        binding = AiKbScreenshotsLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        // 截图按钮点击事件
        binding.screenshotBtn.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    // Lowered alpha is the pressed feedback; every other action restores it to
                    // 1.0.
                    binding.screenshotBtn.alpha = 0.6f
                }
                // The screenshot starts on release, not on press, so a touch that is cancelled
                // does not trigger it.
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.screenshotBtn.alpha = 1.0f
                    // 触发截图
                    triggerScreenshot()
                    LogEventUtils.onEvent("keyboard", mapOf("action" to "keyboard_screenshot_click"))
                }
                else -> {
                    v.isPressed = false
                    binding.screenshotBtn.alpha = 1.0f
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            false
        }

        // 删除按钮
        binding.btnDelete.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.btnDelete.alpha = 0.6f
                    // Repeat-delete runs only while the view stays pressed: each run sends one DEL
                    // and reschedules itself after 110 ms, so holding for 1 second sends about 10
                    // deletes. Any UP, 32 or other non-move action clears isPressed and stops the chain at
                    // its next run.
                    v.post(object : Runnable {
                        override fun run() {
                            if (v.isPressed) {
                                inputView.sendKeyEvent(KeyEvent.KEYCODE_DEL)
                                v.postDelayed(this, 110)
                            }
                        }
                    })
                }
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.btnDelete.alpha = 1.0f
                }
                // Move is ignored, so a finger drifting while held keeps isPressed true and the
                // repeat-delete chain running.
                MotionEvent.ACTION_MOVE -> {
                }
                else -> {
                    v.isPressed = false
                    binding.btnDelete.alpha = 1.0f
                }
            }
            // Unlike the other buttons, this listener consumes every event, so it keeps receiving
            // the rest of the gesture that ends the repeat.
            true
        }

        // 清空按钮
        binding.btnClear.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.btnClear.alpha = 0.6f
                }
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.btnClear.alpha = 1.0f
                    // Clearing is delegated to the input service; this panel keeps no text of its
                    // own to reset.
                    inputView.clearAll()
                    LogEventUtils.onEvent("keyboard", mapOf("action" to "keyboard_screenshot_clear"))
                }
                else -> {
                    v.isPressed = false
                    binding.btnClear.alpha = 1.0f
                }
            }
            false
        }

        // 发送按钮
        binding.btnSend.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.btnSend.alpha = 0.6f
                }
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.btnSend.alpha = 1.0f
                    // Send is carried out as a simulated ENTER key-down passed through processKey.
                    inputView.processKey(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                }
                else -> {
                    v.isPressed = false
                    binding.btnSend.alpha = 1.0f
                }
            }
            false
        }
    }

    /**
     * 触发截图功能
     */
    private fun triggerScreenshot() {
        try {
            // 上一次请求未结束时重置标志后重新请求
            if (isRequestingPermission) {
                // A second tap before a result arrives does not block; it launches the activity
                // again and queues another 10-second check.
                Log.w(TAG, "Screenshot request already in progress, resetting...")
                isRequestingPermission = false
            }
            isRequestingPermission = true

            Log.d(TAG, "Starting screenshot request")
            KeyboardToast.show(context, this, "正在请求截图权限...")

            // 启动截图权限请求 Activity
            val intent = Intent(context, ScreenshotPermissionActivity::class.java).apply {
                // The context here is not an Activity, so starting an activity from it needs a new
                // task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            Log.d(TAG, "ScreenshotPermissionActivity started")

            // 设置超时，如果10秒内没有收到回调，重置标志
            handler.postDelayed({
                if (isRequestingPermission) {
                    Log.w(TAG, "Screenshot request timeout, resetting flag")
                    isRequestingPermission = false
                    KeyboardToast.show(context, this, "截图请求超时，请重试")
                }
            }, 10000)

        } catch (e: Exception) {
            // startActivity threw before the timeout was posted, so clearing the flag here is the
            // only reset this request gets.
            isRequestingPermission = false
            Log.e(TAG, "Failed to trigger screenshot", e)
            KeyboardToast.show(context, this, "截屏功能暂时不可用: ${e.message}")
        }
    }

    /**
     * 处理截图成功
     */
    private fun handleScreenshotSuccess(filePath: String) {
        // Runs on the main thread through the handler; the stored text includes the file path
        // taken from the broadcast extra.
        try {
            Log.d(TAG, "Screenshot saved to: $filePath")

            // 这里需要调用 OCR 识别文字
            // 由于缺少 OCR SDK，暂时显示占位文本
            val recognizedText = "截图成功！\n图片路径: $filePath\n\n注意：文字识别功能需要集成 OCR SDK。"

            updateScreenshotContent(recognizedText)
            Log.d(TAG, recognizedText)
            KeyboardToast.show(context, this, "截图成功！")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to handle screenshot success", e)
            KeyboardToast.show(context, this, "处理截图失败: ${e.message}")
        }
    }

    /**
     * 处理截图错误
     */
    private fun handleScreenshotError(error: String) {
        // Error handling only logs and shows a toast; screenshotContent keeps its previous value.
        Log.e(TAG, "Screenshot error: $error")
        KeyboardToast.show(context, this, "截图失败: $error")
    }

    /**
     * 从剪贴板加载内容（备用方案）
     */
    private fun loadClipboardContent() {
        try {
            if (clipboardManager.hasPrimaryClip()) {
                val clip = clipboardManager.primaryClip
                if ((clip?.itemCount ?: 0) > 0) {
                    val item = clipboardManager.primaryClip?.getItemAt(0)
                    val text = item?.text?.toString()
                    if (!text.isNullOrEmpty()) {
                        screenshotContent = text
                        Log.d(TAG, "Loaded clipboard content: $text")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load clipboard content", e)
        }
    }

    /**
     * 更新截图内容（可从外部调用，如集成 OCR SDK 后）
     */
    fun updateScreenshotContent(content: String) {
        // Overwrites the whole content rather than appending, and logs the full text.
        screenshotContent = content
        Log.d(TAG, "Updated screenshot content: $content")
    }

    private fun closeScreenshotsKeyboard() {
        LogEventUtils.onEvent("keyboard", mapOf("action" to "keyboard_screenshot_close"))
    }
}
