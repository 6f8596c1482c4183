/*
 * Keyboard container with no content of its own: init calls an empty initView, and
 * onDetachedFromWindow only calls BaseContainer's version.
 */
package com.torsarex.common.keyboard.container

import android.content.Context

import com.torsarex.common.keyboard.IInputService

class AIMoreContainer(context: Context, inputView: IInputService) :
    BaseContainer(context, inputView) {

    companion object {
        const val TAG = "AIMoreContainer"
    }

    init {
        initView(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun initView(context: Context) {
    }
}
