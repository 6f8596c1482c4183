/*
 * Shows prologue choices on swipeable pages and, when one is tapped, requests its reply and hands
 * it to the input service. ProloguePagerManager builds the pages and tabs and calls back with the
 * chosen item. sendPrologue then checks login on the Huawei channel and the try limit, shows a
 * loading overlay, and hides it on success or failure. The clear and send buttons act directly on
 * the input service. The manager is cleaned up when the view detaches.
 */
package com.torsarex.common.keyboard.container

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import com.torsarex.common.R
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.databinding.AiPrologueLayoutBinding
import com.torsarex.common.keyboard.IInputService
import com.torsarex.common.keyboard.manager.ProloguePagerManager
import com.torsarex.common.keyboard.ui.KeyboardToast
import com.torsarex.common.network.ChatService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.DeviceUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.TryTimesUtils

/**
 * 开场白容器 - 使用 ViewPager2 进行左右滑动翻页
 */
class AIPrologueContainer(context: Context, inputView: IInputService) :
    BaseContainer(context, inputView) {

    companion object {
        private const val TAG = "AIPrologueContainer"
    }

    /**
     * Assigned in initView, which init calls, so it is set before any other method runs.
     */
    private lateinit var binding: AiPrologueLayoutBinding
    /**
     * Stays null until initView builds it; onDetachedFromWindow uses it to release the pager.
     */
    private var prologueManager: ProloguePagerManager? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing true attaches the inflated layout as a child of this container.
        binding = AiPrologueLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        // 初始化 ViewPager 和 TabLayout
        val viewPager = binding.prologueViewPager
        val tabLayoutContainer = binding.prologueTabLayoutContainer

        // Only the tapped item's id is sent. init() runs inside also, before the manager is stored
        // in the field.
        prologueManager = ProloguePagerManager(context, viewPager, tabLayoutContainer) { prologueData ->
            Log.d(TAG, "Prologue button clicked: $prologueData")
            sendPrologue(prologueData.id)
        }.also { it.init() }


        // Every branch returns false, so the event still reaches the view's own handling. The
        // clear happens on ACTION_UP, and pressing dims the button to 0.6 alpha.
        binding.prologueBtnClear.setOnTouchListener { view: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    binding.prologueBtnClear.alpha = 0.6f
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    view.isPressed = false
                    binding.prologueBtnClear.alpha = 1.0f
                    inputView.clearAll()
                    return@setOnTouchListener false
                }
                // Cancel or outside restores the pressed state and alpha without clearing
                // anything.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    view.isPressed = false
                    view.alpha = 1.0f
                    return@setOnTouchListener false
                }
                else -> false
            }
        }
        binding.prologueBtnSend.setOnTouchListener { view: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    binding.prologueBtnSend.alpha = 0.6f
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    view.isPressed = false
                    binding.prologueBtnSend.alpha = 1.0f
                    // Sends by handing a synthetic Enter key-down to processKey. No matching
                    // key-up is created.
                    val keyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
                    inputView.processKey(keyEvent)
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    view.isPressed = false
                    view.alpha = 1.0f
                    return@setOnTouchListener false
                }
                else -> false
            }
        }
    }

    private fun sendPrologue(prologueId: Int) {
        LogEventUtils.onEvent("click_ai_prologue", mapOf("action" to "keyboard_prologue_click"))

        // On this channel only, an empty token or an unbound phone opens the login activity with
        // force_login. It returns before the try-count check.
        if(DeviceUtils.isHuaweiChannel()){
            val token = AppPrefs.getInstance().ime.userToken.value
            if (token.isEmpty() || !BaseAppConfig.isBindPhone) {
                AppUtils.launchActivity(
                    context,
                    BaseAppConfig.loginActivity,
                    mapOf("force_login" to true)
                )
                return
            }
        }

        // When no tries are left, a toast is shown, then showCountdownPay runs 800 ms later on the
        // main looper, and no request is made.
        if (!TryTimesUtils.canTry()) {
            KeyboardToast.show(context.applicationContext, this, context.getString(R.string.ai_try_usage_limit))
            Handler(context.mainLooper).postDelayed({
               inputView.showCountdownPay()
            }, 800L)
            return
        }
        // Posting makes the overlay show on the view's UI thread.
        binding.loadingModal.post {
            binding.loadingModal.visibility = View.VISIBLE
        }
        // Both callbacks post their UI work to the main thread, and each one hides the loading
        // overlay.
        ChatService.requestPrologue(
            id = prologueId,
            success = { reply ->
                Log.d(TAG, "Prologue request successful: $reply")
                // 隐藏Loading, then hand the reply to the input service on the UI thread
                binding.loadingModal.post {
                    // The overlay is hidden before the reply is forwarded, both within the same
                    // posted block.
                    binding.loadingModal.visibility = View.GONE
                    inputView.onAiTagEvent(reply)
                }
            },
            failure = { error ->
                Log.e(TAG, "Prologue request failed: $error")
                Handler(context.mainLooper).post {
                    // Any failure shows the error text and then opens the countdown pay view,
                    // whatever the cause.
                    KeyboardToast.show(context.applicationContext, this, error)
                    inputView.showCountdownPay()
                }
                // 隐藏Loading
                binding.loadingModal.post {
                    binding.loadingModal.visibility = View.GONE
                }
            }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the pager's resources. The ?. skips this if initView never created a manager.
        prologueManager?.cleanup()
    }
}
