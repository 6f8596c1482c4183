/*
 * Animates the pager to the STEP4_SWITCH_KEYBOARD page, then opens PaymentActivity when the config
 * flag allows it.
 */
package com.renlelia.love.app.components

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.pager.PagerState

import com.torsarex.common.utils.ConfigUtils
import com.renlelia.love.app.activities.PaymentActivity

suspend fun scrollToStep4AndOpenPayment(pagerState: PagerState, context: Context) {
    val targetPage = GuidePagerStep.STEP4_SWITCH_KEYBOARD.value
    pagerState.animateScrollToPage(targetPage)

    // This runs only after the scroll suspends to its end, so a cancelled scroll never opens
    // payment.
    if (ConfigUtils.config.autoOpenPaymentInGuide) {
        val intent = Intent(context, PaymentActivity::class.java)
        context.startActivity(intent)
    }
}
