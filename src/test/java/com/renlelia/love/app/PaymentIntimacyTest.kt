package com.renlelia.love.app

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.renlelia.love.app.activities.IntimacyActivity
import com.renlelia.love.app.activities.PaymentActivity
import com.torsarex.common.awaitOk
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.AuthService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The payment and intimacy screens against the backend replacement, with a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class PaymentIntimacyTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val server = BackendServer.start().also { BaseAppConfig.HOST_DOMAIN = it.baseUrl() }
    private var shown: ActivityController<out Activity>? = null

    @Before
    fun login() {
        AppPrefs.instance.ime.hasPayCountdown.value = false
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode("13800000016", ok, err) }
        awaitOk { ok, err -> AuthService.login("13800000016", server.lastVerifyCode("13800000016"), ok, err) }
        awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
    }

    @After
    fun stop() {
        shown?.pause()?.stop()?.destroy()
        server.stop()
        AuthUtils.logout()
    }

    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(app, cls)).setup().also { shown = it }.get().also { idle() }

    @Test
    fun paymentListsProductsAndBackOffersCountdownWhosePayLeavesUserUnpaid() {
        val activity = start(PaymentActivity::class.java)
        val texts = waitFor { visibleTexts(activity).takeIf { "月卡" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("周会员", "月卡", "季度会员", "¥29.9")))
        assertFalse("test products stay hidden", "测试会员" in texts)

        // the first back offers the countdown dialog; its Continue pays the selected product
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        compose.onNodeWithText("Continue").performClick()
        assertEquals("支付未完成", waitFor { toastText() })
        assertFalse(AuthUtils.isVip())
        assertEquals(0, awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }.vipLevel)
        assertFalse(activity.isFinishing)

        // the countdown is offered once: the next back leaves
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun intimacyShowsTheUsersValueAndTheRulerChangeReachesTheBackend() {
        val activity = start(IntimacyActivity::class.java)
        assertTrue(visibleTexts(activity).toString(), "10%" in visibleTexts(activity))
        compose.onNodeWithText("调整亲密度").performClick()
        idle()
        // the sheet opens on the user's value: the heart, the chosen value and the ruler's label
        waitFor { visibleTexts(activity).takeIf { texts -> texts.count { it == "10%" } == 3 } }
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(50)
        // the ruler's own label and, once it settles, the chosen value above it
        waitFor { visibleTexts(activity).takeIf { texts -> texts.count { it == "50%" } == 2 } }
        compose.onNodeWithText("确定").performClick()
        waitFor { AuthUtils.getIntimacy().takeIf { it == 50 } }
        assertEquals(50, awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }.intimacy)
        assertEquals(50, AppPrefs.instance.ime.intimacy.value)
    }

    private fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            compose.waitForIdle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out")
        throw IllegalStateException()
    }

    private fun toastText(): String? =
        ((ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString()
}
