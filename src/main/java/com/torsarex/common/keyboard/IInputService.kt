/*
 * Declares the operations an input service exposes to keyboard code, including candidate
 * selection, key events, symbol display, the countdown payment panel and hiding; candId defaults
 * to 0 and onComplete to null.
 */
package com.torsarex.common.keyboard

import android.view.KeyEvent
import android.view.View

interface IInputService {
    fun updateCandidateBar()
    fun chooseAndUpdate(candId: Int = 0)
    fun performDefaultAction()
    fun hideCountdownPay()
    fun onAiTagEvent(tag: String, onComplete: Runnable? = null)
    fun requestHideSelf()
    fun resetToIdleState()
    fun sendKeyEvent(keyCode: Int)
    fun clearAll()
    fun showSymbols(symbols: Array<String>)
    fun processKey(event: KeyEvent?): Boolean
    fun showCountdownPay()
    fun getAdOverLayout(): View?
    fun getRoot(): View?
}
