/*
 * Shows short, centred toasts built from a rounded dark LinearLayout with white text, and can be
 * called from any thread. show and showStyled reject empty messages and finishing or destroyed
 * activities on the calling thread. They then build and show the toast directly on the main
 * thread, or post that work there through mainHandler. Only toasts shown with replaceable set are
 * recorded in currentToast, which the next replaceable call and cancel() dismiss. If building a
 * custom toast throws, a plain platform toast is shown instead.
 */
package com.torsarex.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * Toast 工具类
 * 提供简单的 Toast 显示功能，支持取消和自定义样式
 */
object ToastUtils {
    /**
     * Holds only the last toast shown with replaceable true; non-replaceable toasts are never
     * stored, so cancel() cannot dismiss them.
     */
    private var currentToast: Toast? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 取消当前的 Toast
     */
    @JvmStatic
    fun cancel() {
        currentToast?.cancel()
        currentToast = null
    }

    /**
     * 显示 Toast（短时间）
     *
     * @param context 上下文
     * @param message 显示的消息
     * @param replaceable 是否替换当前显示的 Toast（默认不替换）
     */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: String, replaceable: Boolean = false) {
        if (message.isEmpty()) {
            Log.e("ToastUtils", "showToast: message is empty")
            return
        }

        // The check happens once, when show is called; the runnable built below does not repeat it
        // before showing.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            Log.e("ToastUtils", "showToast: context is finishing or destroyed")
            return
        }

        // Cancelling before creation means a replaceable call dismisses the previous toast even if
        // building the new one throws; the catch branch then records the fallback instead.
        val showToastRunnable = Runnable {
            try {
                if (replaceable) {
                    currentToast?.cancel()
                }

                val toast = createCustomToast(context, message)

                if (replaceable) {
                    currentToast = toast
                }

                toast.show()
            } catch (e: Exception) {
                Log.e("ToastUtils", "showToast error: ${e.message}")
                if (replaceable) {
                    currentToast?.cancel()
                }
                // The fallback uses the platform toast layout, centred to match the custom one,
                // and is tracked under the same replaceable rule.
                val fallbackToast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                fallbackToast.setGravity(Gravity.CENTER, 0, 0)
                if (replaceable) {
                    currentToast = fallbackToast
                }
                fallbackToast.show()
            }
        }

        // On the main thread the toast is built at once; from any other thread the runnable is
        // queued on mainHandler, so the views are always created on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastRunnable.run()
        } else {
            mainHandler.post(showToastRunnable)
        }
    }

    /**
     * 创建自定义 Toast
     */
    private fun createCustomToast(context: Context, message: String): Toast {
        // 创建 Toast
        val toast = Toast(context)
        toast.duration = Toast.LENGTH_SHORT

        // 创建容器
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            // Padding is 16dp horizontal and 12dp vertical, scaled by this context's density; for
            // example, at density 2.0, 16dp gives 32px.
            setPadding(dpToPx(context, 16), dpToPx(context, 12), dpToPx(context, 16), dpToPx(context, 12))
            background = createRoundedBackground()
        }

        // 创建文本
        val textView = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
            setPadding(dpToPx(context, 8), dpToPx(context, 4), dpToPx(context, 8), dpToPx(context, 4))
        }

        container.addView(textView)

        toast.view = container
        toast.setGravity(Gravity.CENTER, 0, 0)

        return toast
    }

    /**
     * 创建圆角背景
     */
    private fun createRoundedBackground(): android.graphics.drawable.GradientDrawable {
        return android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            // dpToPx gets null here, so the fixed three-pixels-per-dp rule applies: 8dp always
            // becomes 24px, whatever the screen density.
            cornerRadius = dpToPx(null, 8).toFloat()
            setColor(Color.parseColor("#CC000000")) // 半透明黑色背景
        }
    }

    /**
     * dp 转 px
     */
    private fun dpToPx(context: Context?, dp: Int): Int {
        // With a context the result is truncated by toInt, for example 12dp at density 2.625 gives
        // 31.5 and becomes 31px.
        return if (context != null) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        } else {
            // 假设 1dp = 3px 的平均密度
            dp * 3
        }
    }

    /**
     * 显示一个简单的样式化 Toast
     *
     * @param context 上下文
     * @param message 显示的消息
     * @param backgroundColor 背景颜色
     * @param replaceable 是否替换当前显示的 Toast
     */
    @JvmStatic
    @JvmOverloads
    fun showStyled(context: Context, message: String, backgroundColor: Int = Color.parseColor("#CC000000"), replaceable: Boolean = false) {
        // Uses the same guards and threading as show; the default background equals the colour
        // used by createRoundedBackground.
        if (message.isEmpty()) {
            Log.e("ToastUtils", "showStyledToast: message is empty")
            return
        }

        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            Log.e("ToastUtils", "showStyledToast: context is finishing or destroyed")
            return
        }

        val showStyledToastRunnable = Runnable {
            try {
                if (replaceable) {
                    currentToast?.cancel()
                }

                val toast = createStyledToast(context, message, backgroundColor)

                if (replaceable) {
                    currentToast = toast
                }

                toast.show()
            } catch (e: Exception) {
                // The fallback call runs inside this runnable on the main thread, so show repeats
                // its guards and builds its own toast inline with the same replaceable flag.
                Log.e("ToastUtils", "showStyledToast error: ${e.message}")
                // 降级到普通 Toast
                show(context, message, replaceable)
            }
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            showStyledToastRunnable.run()
        } else {
            mainHandler.post(showStyledToastRunnable)
        }
    }

    /**
     * 创建样式化的 Toast
     */
    private fun createStyledToast(context: Context, message: String, backgroundColor: Int): Toast {
        val toast = Toast(context)
        toast.duration = Toast.LENGTH_SHORT

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(dpToPx(context, 20), dpToPx(context, 16), dpToPx(context, 20), dpToPx(context, 16))

            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(backgroundColor)
                // Unlike createRoundedBackground, this radius is scaled by the context's real
                // density.
                cornerRadius = dpToPx(context, 10).toFloat()
            }
        }

        val textView = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            textSize = 15f
            gravity = Gravity.CENTER
            setPadding(dpToPx(context, 12), dpToPx(context, 8), dpToPx(context, 12), dpToPx(context, 8))
        }

        container.addView(textView)

        toast.view = container
        toast.setGravity(Gravity.CENTER, 0, 0)

        return toast
    }
}
