package com.torsarex.common.utils

import android.graphics.Rect
import android.view.View

object DisplayUtils {

    /** The view's bounds in screen coordinates. */
    @JvmStatic
    fun getGlobalRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
