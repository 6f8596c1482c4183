/*
 * Starts activities, ends the process and converts between pixel units for the app. Both
 * launchActivity overloads build a Runnable that starts the activity. They run it at once when the
 * caller is already on the main thread, and otherwise post it to a Handler bound to the main
 * Looper. The remaining helpers read display density or a system dimension from the given
 * Context's resources.
 */
package com.torsarex.common.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

object AppUtils {
    /**
     * Bound to the main Looper, so any Runnable posted here runs on the UI thread, whichever
     * thread posted it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    const val WIDTH = "width"
    const val HEIGHT = "height"

    @JvmStatic
    @JvmOverloads
    fun launchActivity(
        context: Context, cls: Class<*>, extras: Map<String, Any>? = null,
        flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK
    ) {
        // The Intent is built inside the Runnable, so off-main callers also build it on the main
        // thread. Extra values of any type other than the seven listed are skipped without error.
        val runnable = Runnable {
            val intent = Intent(context, cls)
            extras?.forEach { (key, value) ->
                when (value) {
                    is Int -> intent.putExtra(key, value)
                    is String -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Bundle -> intent.putExtra(key, value)
                }
            }
            // The default flag lets a non-Activity Context, such as a service or input method,
            // start an activity.
            intent.addFlags(flags)
            context.startActivity(intent)
        }
        // Comparing the current Looper with the main one tells whether we are on the UI thread,
        // where posting would only add a delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    fun launchActivity(context: Context, intent: Intent) {
        val runnable = Runnable { context.startActivity(intent) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    fun exit() {
        System.exit(0)
        // System.exit does not return normally, so this line only runs if exit unexpectedly
        // returns.
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    @JvmStatic
    fun pxToDp(context: Context, px: Float): Int {
        // Adding 0.5 before truncation rounds non-negative results half up: 30px at density 3
        // gives 10.0 + 0.5 = 10.5, so 10dp.
        return (px / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the system dimension is missing, so the height then stays
        // 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
