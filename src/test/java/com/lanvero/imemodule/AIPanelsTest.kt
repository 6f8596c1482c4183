package com.lanvero.imemodule

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.lanvero.imemodule.application.LauncherModel
import com.lanvero.imemodule.service.ClipBoardService
import com.lanvero.imemodule.view.AINavigationBar
import com.lanvero.imemodule.view.MenuTabItemView
import com.torsarex.common.R as CR
import android.content.Intent
import com.torsarex.common.activities.ScreenshotPermissionActivity
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.services.ScreenshotService
import org.robolectric.Robolectric
import com.torsarex.common.prefs.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The AI panels opened from the keyboard's AI navigation bar, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AIPanelsTest {
    private val kb = KeyboardHarness()
    private lateinit var server: BackendServer
    private val ime get() = AppPrefs.getInstance().ime

    @Before
    fun start() {
        server = BackendServer.start()
        BaseAppConfig.HOST_DOMAIN = server.baseUrl()
        kb.start()
        ime.userTags.value = """[{"id":1,"title":"运动达人","sortOrder":1}]"""
        ime.prologues.value = """[{"id":1,"name":"轻松破冰"},{"id":999,"name":"不存在"}]"""
        ime.usedTimes.value = 0   // AppPrefs outlives a test
    }

    @After
    fun stop() {
        kb.stop()
        server.stop()
    }

    /** Opens the panel of the nav bar's tab with this title, as a tap on the tab does. */
    private fun tab(title: String) {
        val tabs = kb.ime.inputRootView.findViewById<AINavigationBar>(R.id.ai_navigation_bar)!!.menuTabs
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.filterIsInstance<MenuTabItemView>()
            .first { title in texts(it) }.performClick()
        kb.idle()
    }

    private fun copy(text: String) {
        (kb.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))
        kb.idle()
    }

    /** Touches the shown item (a tag, an opening line) with this text down and up. */
    private fun tap(text: String) {
        touch(views(kb.ime.inputRootView).last { it.isShown && it is ViewGroup && texts(it) == listOf(text) })
    }

    private fun touch(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /** Lets time pass (requests run on OkHttp threads, the reply is typed 30 ms a character). */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            assertTrue("timed out waiting for $what; text: ${kb.text()}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun shown(text: String) = views(kb.ime.inputRootView).any { it.isShown && it is TextView && it.text.toString() == text }

    @Test
    fun replyToTheCopiedTextIsTypedAndPolishSendsType1() {
        // the clipboard watcher the keyboard starts keeps the last copied text
        Robolectric.buildService(ClipBoardService::class.java, started { it.component!!.className == ClipBoardService::class.java.name }).create()
        tab("帮回")
        copy("今天好累")
        assertTrue(shown("今天好累"))
        assertEquals("今天好累", LauncherModel.getInstance().spManager.getString("keyboard_clipboard_content", ""))
        tap("运动达人")
        until("the reply") { kb.text().endsWith("这句“今天好累”我接住了") }
        assertEquals(1, ime.usedTimes.value)

        tab("润色")
        copy("明天见")
        tap("运动达人")
        // type 1 (polish) gives back the copied text itself, tidied, in the tag's voice
        until("the polished text") { kb.text().startsWith("明天见～") }
    }

    @Test
    fun anOpeningLineIsTypedAndAServerErrorShowsItsMessage() {
        tab("开场白")
        tap("轻松破冰")
        until("the opening line") { kb.text().startsWith("轻松破冰｜嗨，想和你聊聊周末") }
        tap("不存在")
        until("the server's message") { shown("开场白不存在: 999") }
    }

    @Test
    fun pastTheTrialLimitTheCountdownOpensAndItsPayButtonOpensPayment() {
        BaseAppConfig.paymentActivity = Activity::class.java
        ime.usedTimes.value = ime.maxTryTimes.value
        tab("帮回")
        copy("在吗")
        tap("运动达人")
        val pay = kb.ime.inputRootView.findViewById<View>(R.id.container_countdown_pay)!!
        until("the pay countdown") { pay.isShown && shown("周会员") }
        assertEquals("", kb.text())

        // shown again, the panel reloads its products but keeps one countdown ticking
        kb.ime.showCountdownPayContainer()
        until("the products again") { shown("周会员") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val left = pay.findViewById<TextView>(CR.id.minute_tv)!!.text.toString().toInt() * 60 +
            pay.findViewById<TextView>(CR.id.second_tv)!!.text.toString().toInt()
        assertTrue("countdown at $left s", left in 585..591)

        pay.findViewById<View>(CR.id.pay_btn)!!.performClick()
        val started = shadowOf(kb.app).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("DIRECT_PAY_PRODUCT_ID", 0))
        assertTrue(!pay.isShown)
    }

    @Test
    fun screenshotReplyFollowsThePermissionToTheServiceAndItsBroadcast() {
        tab("截图回复")
        touch(kb.ime.inputRootView.findViewById(CR.id.screenshotBtn)!!)
        val ask = shadowOf(kb.app).nextStartedActivity
        assertEquals(ScreenshotPermissionActivity::class.java.name, ask.component!!.className)
        val activity = Robolectric.buildActivity(ScreenshotPermissionActivity::class.java, ask).setup().get()
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        val command = started { it.component!!.className == ScreenshotService::class.java.name }
        assertEquals(ScreenshotService.ACTION_START_SCREENSHOT, command.action)
        Robolectric.buildService(ScreenshotService::class.java, command).create().startCommand(0, 1)
        // capturing the screen is a device feature: here the service ends in its error broadcast
        until("the service's broadcast") { shown("截图失败: 无法获取 MediaProjection") }
    }

    /** The next service start command the program sent that matches (the keyboard starts some of its own). */
    private fun started(match: (Intent) -> Boolean) = generateSequence { shadowOf(kb.app).nextStartedService }.first(match)

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun texts(v: View): List<String> = views(v).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }
}
