/*
 * Keyboard container with nothing beyond BaseContainer: initView is empty and the detach override
 * only calls the superclass.
 */
package com.torsarex.common.keyboard.container

import android.content.Context

import com.torsarex.common.keyboard.IInputService

class AIPinyinSwitcherContainer(context: Context, inputView: IInputService) :
    BaseContainer(context, inputView) {

    /**
     * An instance property here, not a companion constant.
     */
    val TAG = "AIPinyinSwitcherContainer"
    init {
        initView(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun initView(context: Context) {
    }
}
