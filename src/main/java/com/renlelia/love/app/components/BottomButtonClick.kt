/*
 * Logs an analytics event chosen by the current pager page, then either finishes the guide or
 * animates to the next page. The event name and its action value come from one when over the guide
 * steps, so both always match the same page.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.pager.PagerState
import com.torsarex.common.utils.LogEventUtils

suspend fun onBottomButtonClick(
    pagerState: PagerState,
    onFinish: (Boolean) -> Unit,
) {
    // 添加事件统计
    val action = when (pagerState.currentPage) {
        GuidePagerStep.STEP0_GENDER.value -> {
            Pair("gender_select", "gender_select_next")
        }
        GuidePagerStep.STEP1_BIRTHDAY.value -> {
            Pair("age_select", "age_select_next")
        }

        GuidePagerStep.STEP3_READY_PROCESS.value -> {
            Pair("love_keyboard_ready", "love_keyboard_ready_setup")
        }
        GuidePagerStep.STEP4_SWITCH_KEYBOARD.value -> {
            Pair("love_keyboard_switch", "love_keyboard_switch_next")
        }
        GuidePagerStep.STEP5_SWITCH_PINYIN.value -> {
            Pair("pinyin_switch", "pinyin_switch_next")
        }
        else -> Pair("", "")
    }

    val (eventName, actionValue) = action
    LogEventUtils.onEvent(
        eventName,
        mapOf("action" to actionValue)
    )
    
    // The pinyin step counts as the last page, so onFinish(false) ends the guide instead of
    // scrolling past it.
    if (pagerState.currentPage == GuidePagerStep.STEP5_SWITCH_PINYIN.value) {
        onFinish(false)
    } else {


        // Suspends until the animation ends, so this must run inside a coroutine.
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
