package com.torsarex.common.utils

import android.util.Log

/** Analytics events; the analytics service is not part of this build, so events go to the log. */
object LogEventUtils {
    private const val TAG = "LogEventUtils"

    @JvmStatic
    @JvmOverloads
    fun onEvent(eventId: String, params: Map<String, String> = emptyMap()) {
        Log.i(TAG, "event $eventId $params")
    }
}
