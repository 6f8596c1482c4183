/*
 * Builds the keyboard panel that sends copied text to an AI chat request and types the reply.
 * Clipboard changes and paste taps store the copied text in pasteString and show it in the tip
 * area. Tags from AuthUtils.getKbTags() fill a three-column grid, and a tag tap runs
 * validateSendChat, then clickTag, then sendChat, then ChatService.requestChat, and finally
 * inputView.onAiTagEvent. The shared isLoading flag blocks the buttons and tags while a request is
 * in flight. initView registers the preference and clipboard listeners, and onDetachedFromWindow
 * removes them. Screen rects of the first tag, send and paste buttons are saved to preferences for
 * the new-user guide.
 */
package com.torsarex.common.keyboard.container

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.R
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.databinding.AiKbLayoutBinding
import com.torsarex.common.databinding.AiKbTagItemBinding
import com.torsarex.common.keyboard.IInputService
import com.torsarex.common.keyboard.ui.KeyboardToast
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.network.ChatService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.prefs.preferences.ManagedPreference
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.DeviceUtils
import com.torsarex.common.utils.DisplayUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.TryTimesUtils

/**
 * Open so that subclasses can change the paste tip text, the colors and the chat type sent with
 * each request.
 */
open class AIHelpReplyContainer(context: Context, inputView: IInputService) : BaseContainer(context, inputView) {
    /**
     * sendChat sets this to true and clears it on the main thread only after the success or
     * failure path finishes. Every touch handler returns early while it is true.
     */
    protected open var isLoading:Boolean = false;

    // 子类可重写以下方法来自定义粘贴提示文字和颜色
    protected open fun getDefaultPasteTipText(): String {
        return context.getString(R.string.ai_kb_paste_reply_tip)
    }

    protected open fun getPasteTextColor(): Int = context.getColor(R.color.color_paste_reply_text)
    protected open fun getPasteBtnBgColor(): Int = context.getColor(R.color.color_reply_btn)
    protected open fun getPasteBtnTextColor(): Int = context.getColor(R.color.color_reply_btn_text)
    /**
     * Holds the last non-empty clipboard text that differed from the previous value. It is the
     * message sent to ChatService, and sendChat's !! relies on validateSendChat having checked it
     * is not empty.
     */
    protected var pasteString:String? = null
    /**
     * Passed straight to ChatService.requestChat, so a subclass override changes the kind of
     * request every tag sends.
     */
    protected open fun getChatType(): ChatService.ChatType = ChatService.ChatType.REPLY

    companion object {
        const val AUTO_PASTE = true // 自动粘贴
        const val TAG = "AIHelpReplyContainer"
    }

    protected val appPrefsIme = AppPrefs.getInstance().ime

    /**
     * Preference change listeners may receive any key, so the key is compared before the whole tag
     * grid is rebuilt.
     */
    protected val kbTagsChangeListener: ManagedPreference.OnChangeListener<String> = ManagedPreference.OnChangeListener { key, value ->
        if (key == appPrefsIme.kbTags.key) {
            // 标签变化后刷新标签UI
            initTags()
        }
    }
    
    /**
     * There is one animator for the whole container, so starting a heart on one tag cancels any
     * heart still pulsing on another.
     */
    private var heartAnimator: ObjectAnimator? = null

    protected lateinit var binding: AiKbLayoutBinding
    /**
     * Set in pasteClipboard once text has been taken. validateSendChat refuses to send until it is
     * true.
     */
    protected var isCopied = false
    /**
     * Makes initView run once per attachment. onDetachedFromWindow clears it so a later initView
     * call inflates and registers again.
     */
    protected var isInit = false
    private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    protected val clipboardListener = ClipboardManager.OnPrimaryClipChangedListener {
        pasteClipboard()
    }

    private val deleteHandler = Handler(context.mainLooper)
    private var isDeleteButtonPressed = false
    /**
     * This value is reset to 90 on every press and shrinks by DELETE_INTERVAL_DECREASE after each
     * repeat, never going below DELETE_INTERVAL_MIN.
     */
    private var deleteInterval = 90L // 初始删除间隔
    private val DELETE_INTERVAL_MIN = 30L // 最小间隔
    private val DELETE_INTERVAL_DECREASE = 30L // 每次减少的间隔
    private val FIRST_DELETE_DELAY = 500L // 首次长按延迟

    /**
     * Repeats delete while the button is held. Worked timing: a delete fires on press at 0 ms, the
     * next at 500 ms, then one at 560 ms, then one at 590 ms. The interval then drops to 0, is
     * clamped to 30, and every later delete comes 30 ms apart.
     */
    private val deleteRunnable = object : Runnable {
        override fun run() {
            if (isDeleteButtonPressed) {
                inputView.sendKeyEvent(KeyEvent.KEYCODE_DEL)
                // 加速逻辑
                deleteInterval -= DELETE_INTERVAL_DECREASE
                if (deleteInterval < DELETE_INTERVAL_MIN) {
                    deleteInterval = DELETE_INTERVAL_MIN
                }
                deleteHandler.postDelayed(this, deleteInterval)
            }
        }
    }

    /**
     * initView runs inside the base constructor, so subclass overrides such as
     * getDefaultPasteTipText are called before the subclass's own properties are initialized and
     * must not depend on them.
     */
    init {
        initView(context)
    }

    /**
     * Undoes everything initView registered and stops the delete repeat and the heart animation,
     * so no callback outlives the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isInit = false //重置标志位
        appPrefsIme.kbTags.unregisterOnChangeListener(kbTagsChangeListener)
        clipboardManager.removePrimaryClipChangedListener(clipboardListener)
        heartAnimator?.cancel()
        isDeleteButtonPressed = false
        deleteHandler.removeCallbacks(deleteRunnable)
    }

    // 获取输入法标签的位置，主要是用于引导新手用户
    fun getImeTagRect(index: Int): Rect {
        for (i in 0 until binding.gridLayout.childCount) {
            if (i == index) {
                val childAt = binding.gridLayout.getChildAt(i)
                val rect = DisplayUtils.getGlobalRect(childAt)
                return rect
            }
        }
        // 保存发送按钮和粘贴按钮的位置到 AppPrefs
        val sendBtnRect = DisplayUtils.getGlobalRect(binding.btnSend)
        appPrefsIme.guideSendRect.value = JSONObject.toJSONString(sendBtnRect)
        val pasteBtnRect = DisplayUtils.getGlobalRect(binding.pasteBtn)
        appPrefsIme.guidePasteRect.value = JSONObject.toJSONString(pasteBtnRect)
        // 超出按钮数量直接返回空
        return Rect(0,0,0,0)
    }

    // 获取发送按钮的位置，主要是用于引导新手用户
    fun getSendBtnRect(): Rect {
        return DisplayUtils.getGlobalRect(binding.btnSend)
    }

    // 读取剪切板内容并显示在粘贴提示区域
    private fun pasteClipboard() {
            // Reads only the first clip item. Empty text, or text equal to the current
            // pasteString, is ignored, so copying the same text twice does not reset anything.
            if (clipboardManager.hasPrimaryClip() && (clipboardManager.primaryClip?.itemCount ?: 0) > 0) {
                val clipData = clipboardManager.primaryClip?.getItemAt(0)
                if (clipData != null && clipData.text != null) {
                    val newClipText = clipData.text.toString()
                    if (newClipText.isNotEmpty() && newClipText != pasteString) {
                        // 直接粘贴到AI助手的粘贴内容区域
                        isCopied = true
                        pasteString = newClipText // 保存粘贴的内容
                        // The text update is queued through post on the tip view instead of being
                        // set directly from the listener callback.
                        binding.pasteTipTextView.post {
                            binding.pasteTipTextView.text = newClipText
                        }
                    }
                }
            }
    }

    /**
     * Rebuilds the tag grid from scratch. If the tag list is empty, it shows a toast and leaves
     * the grid with no children, so getImeTagRect and clickTag find no tag views.
     */
    protected fun initTags() {
        // 先清空 gridLayout 的子view
        binding.gridLayout.removeAllViews()
        // 创建3列
        binding.gridLayout.columnCount = 3
        val currentStep = appPrefsIme.guideStep.value
        val tagsList = AuthUtils.getKbTags() // 直接从AuthUtils获取最新标签

        if (tagsList.isEmpty()) {
            Log.e(TAG, "initTags: tags list is empty, kbTags not initialized or user not logged in")
            val noTagsText = context.getString(R.string.ai_no_tags_available)
            KeyboardToast.show(context, this, noTagsText)
            return
        }

        for (index in 0 until tagsList.size) {
            val tagData = tagsList.getOrNull(index) ?: continue
            val item = AiKbTagItemBinding.inflate(LayoutInflater.from(context), binding.gridLayout, true)
            Log.d(TAG, "Adding tag: id:${tagData.id}, title:${tagData.title}, tagType: ${tagData.tagType} at index $index")

            // 显示原始标签内容
            item.tagTextView.text = tagData.title
            // for guide
            if (currentStep < 3) {
                if (index == 0) { // 找到第一个标签
                    item.root.post {
                        // 记录第一个标签的位置，主要是用于引导新手用户
                        val tagRect = DisplayUtils.getGlobalRect(item.root)
                        appPrefsIme.guideTagRect.value = JSONObject.toJSONString(tagRect)
                    }
                }
            }
            // 按下变暗，抬起时发起请求
            item.root.setOnTouchListener { v, event ->
                if (isLoading) return@setOnTouchListener true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.isPressed = true
                        v.alpha = 0.6f
                    }
                    MotionEvent.ACTION_UP -> {
                        v.isPressed = false
                        v.alpha = 1.0f
                        // This validation runs here before the heart is shown, and sendChat runs
                        // it again. A tap that passes therefore checks login and quota twice.
                        if (!validateSendChat()) return@setOnTouchListener true
                        Log.d(TAG, "isLoading: $isLoading")
                        item.loadingHeartIcon.visibility = View.VISIBLE
                        startHeartScaleAnimation(item.loadingHeartIcon)
                        item.tagTextView.visibility = View.GONE

                        // usedTimes is read when the tap happens. If it was 4, the success
                        // callback writes 5, even if the counter changed while the request was
                        // running.
                        val usedTimes = appPrefsIme.usedTimes.value
                        val maxTryTimes = appPrefsIme.maxTryTimes.value.toInt()

                            // clickTag finds the tag view by the same index, so the grid children
                            // must stay in tagsList order. It shows the heart again and hides it
                            // through sendChat's finally block, while these callbacks also stop it
                            // directly.
                            clickTag(index, tagsList, { msg ->
                                Log.d(TAG, "Chat success: $msg")
                                stopHeartScaleAnimation(item.loadingHeartIcon)
                                item.loadingHeartIcon.visibility = View.GONE
                                item.tagTextView.visibility = View.VISIBLE
                                appPrefsIme.usedTimes.value = usedTimes + 1 // 动态增加使用次数
                            }, { err ->
                                Log.e(TAG, "Chat failed: $err")
                                stopHeartScaleAnimation(item.loadingHeartIcon)
                                item.loadingHeartIcon.visibility = View.GONE
                                item.tagTextView.visibility = View.VISIBLE
                            })
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                        v.isPressed = false
                        v.alpha = 1.0f
                    }
                }
                true
            }
        }
    }

    // 初始化布局和按钮事件
    protected fun initView(context: Context) {
        // Protects against double inflation and double listener registration when initView is
        // called again before a detach.
        if (isInit) return
        isInit = true
        appPrefsIme.kbTags.registerOnChangeListener(kbTagsChangeListener)
        binding = AiKbLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        
        // 初始化粘贴提示文字
        binding.pasteTipTextView.text = getDefaultPasteTipText()
        // 粘贴按钮
        binding.pasteBtn.setOnTouchListener { v, event ->
            // 加载状态下禁止所有操作
            if (isLoading) return@setOnTouchListener true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.pasteBtn.alpha = 0.6f
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.pasteBtn.alpha = 1.0f
                    pasteClipboard()
                }
                else -> {
                    v.isPressed = false
                    binding.pasteBtn.alpha = 1.0f
                }
            }
            false
        }
        
        // 粘贴按钮+提示文字
        binding.pasteTipLayout.setOnClickListener{
            // 加载状态下禁止操作
            if (isLoading) return@setOnClickListener
            pasteClipboard()
        }

        // 删除按钮手动实现长按连续删除
        binding.btnDelete.setOnTouchListener { v, event ->
            if (isLoading && event.action == MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.btnDelete.alpha = 0.6f
                    isDeleteButtonPressed = false
                    // Any pending repeat is removed before a new one is posted, so two runnables
                    // never run together after quick taps.
                    deleteHandler.removeCallbacks(deleteRunnable)
                    // 首次按下立即删除一次
                    inputView.sendKeyEvent(KeyEvent.KEYCODE_DEL)
                    isDeleteButtonPressed = true
                    deleteInterval = 90L
                    deleteHandler.postDelayed(deleteRunnable, FIRST_DELETE_DELAY)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.isPressed = false
                    binding.btnDelete.alpha = 1.0f
                    isDeleteButtonPressed = false
                    deleteHandler.removeCallbacks(deleteRunnable)
                }
            }
            true
        }
        // 清空按钮
        binding.btnClear.setOnTouchListener { v, event ->
            if (isLoading) return@setOnTouchListener true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.btnClear.alpha = 0.6f
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.btnClear.alpha = 1.0f
                    // Clearing goes through the input service and does not touch pasteString or
                    // the tip text.
                    inputView.clearAll()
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
            if (isLoading) return@setOnTouchListener true
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    binding.btnSend.alpha = 0.6f
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP, 32 -> {
                    v.isPressed = false
                    binding.btnSend.alpha = 1.0f
                    // Sending performs the editor's default action through the input service and
                    // does not use the AI request path.
                    inputView.performDefaultAction()
                }
                else -> {
                    v.isPressed = false
                    binding.btnSend.alpha = 1.0f
                }
            }
            false
        }


        // 初始化标签内容等 在 gridLayout 布局完成后执行
        binding.gridLayout.post {
            initTags()
            // for guide 获取标签View Rect 并添加至 AppPrefs 中
            val firstTagView = binding.gridLayout.getChildAt(0)
            if (firstTagView != null) {
                appPrefsIme.guideTagRect.value = JSONObject.toJSONString(DisplayUtils.getGlobalRect(firstTagView))
            }
            appPrefsIme.guideSendRect.value = JSONObject.toJSONString(DisplayUtils.getGlobalRect(binding.btnSend))
            appPrefsIme.guidePasteRect.value = JSONObject.toJSONString(DisplayUtils.getGlobalRect(binding.pasteBtn))
        }
        // 单独设定 AI 回复模式的 pasteTipTextView 的文字颜色
        binding.pasteTipTextView.setTextColor(getPasteTextColor())
        // 设置粘贴按钮背景和文字颜色
        binding.pasteBtn.backgroundTintList = ColorStateList.valueOf(getPasteBtnBgColor())
        binding.pasteBtn.setTextColor(getPasteBtnTextColor())
        // 标签高度动态适配发送按钮高度
        binding.btnSend.post {
            val sendHeight = binding.btnSend.height
            for (i in 0 until binding.gridLayout.childCount) {
                val child = binding.gridLayout.getChildAt(i)
                val lp = child.layoutParams
                lp.height = sendHeight
                child.layoutParams = lp
            }
        }
        // Registered last. From then on any clipboard change updates pasteString even while the
        // keyboard panel is idle.
        clipboardManager.addPrimaryClipChangedListener(clipboardListener)
    }

    /**
     * The checks run in order. First, when DeviceUtils.isHuaweiChannel() holds and there is no
     * token or no bound phone, it opens the login activity with force_login. Next comes copied
     * text, then the try quota from TryTimesUtils.canTry(). Only copied non-empty text within
     * quota returns true, and every other path shows a toast or opens a screen.
     */
    protected fun validateSendChat(): Boolean {
        // 华为渠道需要登录且绑定手机号
        if (DeviceUtils.isHuaweiChannel() && (appPrefsIme.userToken.value.isEmpty() || !BaseAppConfig.isBindPhone)) {
            AppUtils.launchActivity(
                context,
                BaseAppConfig.loginActivity,
                mapOf("force_login" to true)
            )
            return false
        }

        if (isCopied) {
            if (!pasteString.isNullOrEmpty()) {
                val canTry = TryTimesUtils.canTry()
                if (!canTry) {
                    val androidContext = context.applicationContext
                    val quota_exceeded_message = context.getString(R.string.ai_try_usage_limit)
                    KeyboardToast.show(androidContext, this, quota_exceeded_message)
                    // The pay countdown opens 800 ms after the quota toast appears.
                    Handler(context.mainLooper).postDelayed({
                        inputView.showCountdownPay()
                    }, 800)
                    return false
                }
                return true
            }
        }

        val paste_empty = context.getString(R.string.ai_copy_before)
        KeyboardToast.show(context, this, paste_empty)
        return false
    }

    // 发送聊天请求，成功后交给输入服务处理回复内容
    protected fun sendChat(tagId: Int, tagType: ChatService.TagType = ChatService.TagType.TAG, finally: () -> Unit, onSuccess: (String) -> Unit = {}, onFailure: (String) -> Unit = {}) {
        if (!validateSendChat()) {
            finally()
            return
        }
        if (isLoading) {
            finally()
            return
        }
        isLoading = true
        Log.d(TAG, "Sending chat with tagId: $tagId, message: $pasteString")
        LogEventUtils.onEvent("click_ai_tag", mapOf(Pair("action","keyboard_tag_click")))
        val chatService = ChatService
        chatService.requestChat(tagId, pasteString!!, getChatType(), tagType, { msg ->
            Log.d(TAG, "Chat request succeeded: $msg")
            val handler = Handler(context.mainLooper)
            handler.post {
                // isLoading stays true until the input service calls back from onAiTagEvent, so
                // tags stay blocked while the reply is being applied. Only then do onSuccess,
                // finally and the reset run on the main thread.
                inputView.onAiTagEvent(msg) {
                    Handler(context.mainLooper).post {
                        onSuccess(msg)
                        finally()
                        isLoading = false
                    }
                }
            }
        }, { err ->
            Log.e(TAG, "Chat request failed: $err")
            // The same fixed message is shown for every failure, whatever err contains, and
            // non-VIP users are also sent to the pay countdown.
            val errMsg = "服务器超时，请稍后重试"
            // 确保在主线程中执行UI操作
            val handler = Handler(context.mainLooper)
            handler.post {
                onFailure(err)
                finally()
                KeyboardToast.show(
                    context,
                    this,
                    errMsg
                )
                if (!AuthUtils.isVip()) {
                    inputView.showCountdownPay()
                }
                // 重置加载状态
                isLoading = false
            }
        })
    }

    /**
     * Scales the view from 1 to 1.3 and back over 600 ms and repeats until cancelled. Any earlier
     * animator is cancelled first.
     */
    private fun startHeartScaleAnimation(view: View) {
        heartAnimator?.cancel()
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f, 1f)
        heartAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
        heartAnimator?.apply {
            duration = 600
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    /**
     * A cancelled animator can leave the view partway scaled, so the scale is reset to 1 in the
     * same posted step.
     */
    private fun stopHeartScaleAnimation(view: View) {
        view.post{
            heartAnimator?.cancel()
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }

    /**
     * 点击标签时调用，显示当前标签的 loadingHeartIcon，并通过 chatService 请求内容，完成后调用 finally 隐藏动画
     * @param tagIndex 当前点击的 tag 索引
     * @param tagsData 标签列表，需与initTags中的kbTags一致
     * @param onSuccess 成功回调，返回AI回复内容
     * @param onFailure 失败回调，返回错误信息
     */
    fun clickTag(tagIndex: Int, tagsData: List<ChatReqData>, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        // Returns silently when a request is already running, when the index is outside tagsData,
        // or when the grid has no child at that index.
        if (isLoading) return

        val chatData = tagsData.getOrNull(tagIndex) ?: return
        val tagView = binding.gridLayout.getChildAt(tagIndex) ?: return
        // bind reuses the views already inflated in initTags, so the heart and text shown here are
        // the same ones the touch handler toggled.
        val item = AiKbTagItemBinding.bind(tagView)

        // 在主线程显示loading动画
        val handler = Handler(context.mainLooper)
        handler.post {
            item.loadingHeartIcon.visibility = View.VISIBLE
            startHeartScaleAnimation(item.loadingHeartIcon)
            item.tagTextView.visibility = View.GONE
            // 调用 sendChat 发起请求，finally 关闭动画
            sendChat(chatData.id, chatData.tagType, {
                handler.post {
                    stopHeartScaleAnimation(item.loadingHeartIcon)
                    item.loadingHeartIcon.visibility = View.GONE
                    item.tagTextView.visibility = View.VISIBLE
                }
            }, { msg ->
                onSuccess(msg)
            }, { err ->
                onFailure(err)
            })
        }
    }
}
