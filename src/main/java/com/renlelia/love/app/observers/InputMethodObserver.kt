package com.renlelia.love.app.observers

import android.content.Context
import android.database.ContentObserver
import android.os.Handler

/** Calls onChange whenever the observed input method setting changes. */
class InputMethodObserver(
    handler: Handler,
    context: Context,
    private val onChange: () -> Unit,
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        onChange()
    }
}
