package com.renlelia.love.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaymentIntimacyTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val server = BackendServer.start().also { BaseAppConfig.HOST_DOMAIN = it.baseUrl() }

    @Before
    fun login() {
        // both screens animate without end: frames come only as the clock advances
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        AppPrefs.instance.ime.hasPayCountdown.value = false
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode("13800000016", ok, err) }
        awaitOk { ok, err -> AuthService.login("13800000016", server.lastVerifyCode("13800000016"), ok, err) }
        awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
    }

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(app, cls)).setup().also { controllers += it }.get().also { idle() }

    @After
    fun stop() {
        // close the screens and let the last frame run, so no frame stays pending for the next test
        controllers.forEach { it.pause().stop().destroy() }
        idle()
        server.stop()
        AuthUtils.logout()
    }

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
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Continue")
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
        click(activity.window.decorView, "调整亲密度")
        idle()
        scrollRuler(activity.window.decorView, 40)
        idle()
        // the ruler's own label and, once it settles, the chosen value above it
        waitFor { visibleTexts(activity).takeIf { texts -> texts.count { it == "50%" } == 2 } }
        click(activity.window.decorView, "确定")
        waitFor { AuthUtils.getIntimacy().takeIf { it == 50 } }
        assertEquals(50, awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }.intimacy)
        assertEquals(50, AppPrefs.instance.ime.intimacy.value)
    }

    private fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out")
        throw IllegalStateException()
    }

    private fun toastText(): String? =
        ((ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString()

    private fun nodes(view: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { out += node; node.children.forEach(::collect) }
        fun walk(v: View) {
            if (v is RootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    private fun SemanticsNode.hasText(text: String): Boolean =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true || children.any { it.hasText(text) }

    /** Clicks the innermost enabled clickable node that holds [text], as a tap would. */
    private fun click(root: View, text: String) {
        val node = nodes(root).last {
            it.config.getOrNull(SemanticsActions.OnClick) != null && SemanticsProperties.Disabled !in it.config && it.hasText(text)
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Drags the ruler by [ticks] ticks (12dp each), as a finger would. */
    private fun scrollRuler(root: View, ticks: Int) {
        nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            .config[SemanticsActions.ScrollBy].action!!.invoke(ticks * 12 * root.resources.displayMetrics.density, 0f)
    }
}
