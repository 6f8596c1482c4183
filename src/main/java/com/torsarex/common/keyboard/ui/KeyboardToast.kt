/*
 * Shows one short, rounded text message inside the keyboard's own views, sliding and fading it in
 * and then, after a delay, out again. The shared toastView field holds the message currently on
 * screen, so each new call first removes the previous one. The message is added to parentView's
 * parent, or to parentView itself when it has no ViewGroup parent, and nothing is shown if neither
 * is a ViewGroup. Building the layout and showing the message run in a task posted to that parent.
 */
package com.torsarex.common.keyboard.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 键盘内Toast提示
 * @param context 上下文
 * @param parentView 父布局
 * @param message 提示消息
 * @param duration 显示时长（毫秒）
 */
object KeyboardToast {

    private var toastView: View? = null

    fun show(context: Context, parentView: View, message: String, duration: Long = 3000) {
        // 移除已存在的Toast
        toastView?.let {
            (it.parent as? ViewGroup)?.removeView(toastView)
            // The old toast's pending hide still runs later, and the identity check in its end
            // action keeps it from clearing the newer toast.
            toastView = null
        }


        // 创建圆角背景
        val shape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 32f //圆角大小
            setColor(Color.parseColor("#7f000000"))//半透明黑色背景
        }

        val toastTextView = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            textSize = 15f
            gravity = Gravity.CENTER
            // Padding and margins here are raw pixels, not scaled by density.
            setPadding(50, 25, 50, 25)//padding
            background = shape
        }

        // 找到父布局
        val parent = (parentView.parent as? ViewGroup) ?: (parentView as? ViewGroup) ?: return

        // 延迟执行，确保布局已完成
        parent.post {
            // 创建布局参数
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {//边距
                gravity = Gravity.CENTER  // 居中
                leftMargin = 50  // 左边距50
                rightMargin = 50  // 右边距50
            }

            // 如果视图已有父布局则先移除
            toastTextView.parent?.let { (it as? ViewGroup)?.removeView(toastTextView) }

            // 初始状态
            toastTextView.alpha = 0f
            toastTextView.translationY = 20f

            parent.addView(toastTextView, layoutParams)
            toastView = toastTextView

            // 显示动画
            toastTextView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(200)
                .start()

            // 自动隐藏
            Handler(Looper.getMainLooper()).postDelayed({
                // The delay starts at the same time as the 200ms fade-in, so with the default
                // 3000ms the fade-out begins at 3000ms and the view is gone at 3300ms.
                toastTextView.animate()
                    .translationY(-20f)
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        (toastTextView.parent as? ViewGroup)?.removeView(toastTextView)
                        if (toastView === toastTextView) {
                            toastView = null
                        }
                    }
                    .start()
            }, duration)
        }
    }

}
