/*
 * Shares the current keyboard input type, starting at 0, as a read-only StateFlow; updateInputType
 * replaces it.
 */
package com.torsarex.common.models

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class KeyboardViewModel : ViewModel() {
    // 默认输入类型为0
    private val _inputTypeState = MutableStateFlow(0)
    val inputTypeState: StateFlow<Int> = _inputTypeState

    fun updateInputType(newType: Int) {
        // Setting an equal value emits nothing, because StateFlow skips equal updates.
        _inputTypeState.update { newType }
    }
}
