/*
 * Open ConstraintLayout base that keeps the context and input service for subclasses, exposing
 * both as JvmField fields so Java subclasses read them directly.
 */
package com.torsarex.common.keyboard.container

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

import com.torsarex.common.keyboard.IInputService

open class BaseContainer(
    @JvmField var mContext: Context,
    mInputView: IInputService
) : ConstraintLayout(mContext) {

    @JvmField
    protected var inputView: IInputService = mInputView


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
