/*
 * Picks and builds the guide screen for each pager page, wiring each screen's callbacks to the
 * caller's handlers, shared state holders and analytics logging. Page changes started from
 * callbacks are launched in the supplied coroutine scope because scrolling suspends. Gender, the
 * processing-done flag and the pinyin mode are written back through MutableState holders the
 * caller owns, so the caller's composition sees the new values. Keyboard enabled and selected
 * status arrive as plain Booleans fixed when the instance is built, so a new instance is needed
 * for this content to see them change.
 */
package com.renlelia.love.app.components

import android.content.Context
import android.util.Log
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.models.Traits
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.LogEventUtils
import com.renlelia.love.app.views.GuideBirthdayScreen
import com.renlelia.love.app.views.GuideGenderScreen
import com.renlelia.love.app.views.GuideSwitchKeyboardScreen
import com.renlelia.love.app.views.GuideSwitchPinyinKeyboard
import com.renlelia.love.app.views.GuideTraitsScreen
import com.renlelia.love.app.views.ProcessScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Holds every callback and state holder the pages need, so the pager's page content can be a
 * single call of this object per page.
 */
class GuidePagerStepContent(
    private val onGenderSelected: (GenderEnum) -> Unit,
    private val pagerState: PagerState,
    private val onBirthdaySelected: (Date, String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isImeEnabled: Boolean,
    private val isImeSelected: Boolean,
    private val onEnableImeClick: () -> Unit,
    private val onSelectImeClick: () -> Unit,
    private val onFinish: (Boolean) -> Unit,
    private val onPinyinModeSelected: (String) -> Unit,
    private val genderValue: MutableIntState,
    private val isProcessFinished: MutableState<Boolean>,
    private val pinyinMode: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // A page number that matches no step renders nothing, since this when has no else branch.
        when (page) {
            GuidePagerStep.STEP0_GENDER.value -> {
                // Stores the enum's int value in the shared holder before logging and forwarding;
                // any gender other than MALE or FEMALE logs the unknown action.
                GuideGenderScreen(
                    onGenderSelected = { selectedGender: GenderEnum ->
                        genderValue.intValue = selectedGender.value
                    
                        // 添加事件统计
                        val actionValue = when (selectedGender) {
                            GenderEnum.MALE -> "gender_select_male"
                            GenderEnum.FEMALE -> "gender_select_female"
                            else -> "gender_select_unknown"
                        }
                        LogEventUtils.onEvent(
                            "gender_select",
                            mapOf("action" to actionValue)
                        )
                        
                        onGenderSelected(selectedGender)
                    },
                    pagerState = pagerState
                )
            }

            // Birthday selection is forwarded unchanged; this page adds no logging or navigation
            // of its own.
            GuidePagerStep.STEP1_BIRTHDAY.value -> {
                GuideBirthdayScreen(
                    onBirthdaySelected = onBirthdaySelected,
                    pagerState = pagerState
                )
            }

            GuidePagerStep.STEP2_TRAITS.value -> {
                // Saves the chosen traits through AuthUtils and logs before scrolling, then jumps
                // straight to the ready step instead of moving to the current page plus one.
                GuideTraitsScreen(
                    pagerState = pagerState,
                    onTraitsSelected = { selectedTraitIds: List<Traits> ->
                        AuthUtils.setUserTraits(selectedTraitIds)
                        
                        // 添加事件统计
                        LogEventUtils.onEvent(
                            "trait_select",
                            mapOf("action" to "trait_select_next")
                        )
                        
                        // 选中特质后，自动跳转到下一页
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(GuidePagerStep.STEP3_READY_PROCESS.value)
                        }
                    }
                )
            }

            GuidePagerStep.STEP3_READY_PROCESS.value -> {
                // Runs for the given loading and progress times in milliseconds; when done it sets
                // the finished flag, logs, then calls scrollToStep4AndOpenPayment in the supplied
                // scope.
                ProcessScreen(
                    loadingDurationMs = 3000,
                    progressDurationMs = 2000,
                    onFinished = {
                        isProcessFinished.value = true
                        // 添加事件统计
                        LogEventUtils.onEvent(
                            "love_keyboard_ready",
                            mapOf("action" to "love_keyboard_ready_setup")
                        )
                        coroutineScope.launch {
                            // A suspend function, so it is launched in the supplied scope rather than
                            // called from the callback.
                            scrollToStep4AndOpenPayment(pagerState, context)
                        }
                    },
                    pagerState = pagerState
                )
            }

            GuidePagerStep.STEP4_SWITCH_KEYBOARD.value -> {
                // Logs each time this page composes again, not only on its first render.
                Log.d("GuidePager", "Rendering STEP4_SWITCH_KEYBOARD ================================")
                // Enable and switch only log and hand off to the caller; skip logs and calls
                // onFinish(true), where the bottom button passes false at the pinyin step.
                GuideSwitchKeyboardScreen(
                    isKeyboardEnabled = isImeEnabled,
                    isKeyboardSwitched = isImeSelected,
                    onEnable = {
                        // 添加事件统计
                        LogEventUtils.onEvent(
                            "love_keyboard_switch",
                            mapOf("action" to "love_keyboard_switch_enable")
                        )
                        onEnableImeClick()
                    },
                    onSwitch = {
                        // 添加事件统计
                        LogEventUtils.onEvent(
                            "love_keyboard_switch",
                            mapOf("action" to "love_keyboard_switch_confirm")
                        )
                        onSelectImeClick()
                    },
                    onSkip = {
                        // 添加事件统计
                        LogEventUtils.onEvent(
                            "love_keyboard_switch",
                            mapOf("action" to "love_keyboard_switch_skip")
                        )
                        onFinish(true)
                    },
                    showSkip = true,
                    pagerState = pagerState
                )
            }

            GuidePagerStep.STEP5_SWITCH_PINYIN.value -> {
                // Starts from the held mode and writes each choice back into it before notifying
                // the caller, so the next composition passes the latest choice as initialMode.
                GuideSwitchPinyinKeyboard(
                    initialMode = pinyinMode.value,
                    onSelected = { mode ->
                        pinyinMode.value = mode
                        onPinyinModeSelected(mode)
                    },
                    pagerState = pagerState
                )
            }
        }
    }
}
