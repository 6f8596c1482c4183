package com.renlelia.love.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertCountEquals
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.alibaba.fastjson2.JSON
import com.torsarex.common.awaitOk
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.AuthService
import com.torsarex.common.network.ConfigService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.SharedPreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

private const val PKG = "com.renlelia.love.app.activities."

/** The custom persona wizard as a user goes through it, one screen after the other. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class CustomPersonaWizardTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val scratch = SharedPreferencesUtil(app)
    private var shown: ActivityController<out Activity>? = null

    @Before
    fun loggedOut() {
        scratch.clear()
        AuthUtils.logout()
    }

    @After
    fun close() {
        shown?.pause()?.stop()?.destroy()
    }

    /** Shows [intent]'s activity in place of the one shown before. */
    private fun show(intent: Intent) {
        shown?.pause()?.stop()?.destroy()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        shown = Robolectric.buildActivity(cls, intent).setup()
        idle()
    }

    private fun next(name: String) {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PKG + name, intent?.component?.className)
        show(intent)
    }

    /** Taps the last node showing [text] (a ticked tag shows twice: its chip, then the list). */
    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onLast().performClick()
        idle()
    }

    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    @Test
    fun vipUserCreatesPersonaThroughTheWizard() {
        val server = BackendServer.start()
        try {
            BaseAppConfig.HOST_DOMAIN = server.baseUrl()
            val phone = "13800000015"
            awaitOk<Any> { ok, err -> AuthService.getVerifyCode(phone, ok, err) }
            awaitOk { ok, err -> AuthService.login(phone, server.lastVerifyCode(phone), ok, err) }
            awaitOk<Unit> { ok, err -> ConfigService.getConfig({ ok(Unit) }, err) }
            // VIP only in the test's own stored user data: the backend never makes a user VIP.
            val user = awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
            AuthUtils.setUserInfo(JSON.toJSONString(user.apply { vipLevel = 1 }))

            // an earlier walk picked more hobbies and traits than this one
            scratch.putString("hobby1", "篮球"); scratch.putInt("hobbyId1", 2)
            scratch.putString("love1", "幽默风趣"); scratch.putInt("loveId1", 2)
            show(Intent().setClassName(app, PKG + "CustomizedActivity"))
            tap("开始测试")
            next("CusNickNameActivity"); type("小王"); tap("继续")
            next("CusProfessionActivity"); type("医生"); tap("继续")
            next("CusHobbyActivity"); tap("🎮游戏"); tap("继续")
            next("CusLoveFeatureActivity")
            tap("🥰温柔体贴"); tap("😂幽默风趣")
            Thread.sleep(500)   // safeClickable drops a second tap within 500 ms
            tap("😂幽默风趣")   // unticked: removed again
            tap("完成")
            next("CusSaveActivity"); type("学长"); tap("保存")
            next("CusAllSetActivity"); tap("到底啦")

            // created, then the stored user fetched again: HttpUtils answers on its own threads
            for (i in 1..1500) if (AuthUtils.getCustomPersonas().isEmpty() || shadowOf(app).peekNextStartedActivity() == null) { idle(); Thread.sleep(10) }
            val persona = AuthUtils.getCustomPersonas().single()
            assertEquals(listOf("小王", "学长", "医生"), listOf(persona.personaNickname, persona.personaTitle, persona.profession))
            assertEquals(listOf(1), persona.hobbies.map { it.id })
            assertEquals(listOf(1), persona.loveTraits.map { it.id })
            assertEquals("", scratch.getString("nickname"))
            assertEquals(PKG + "HomeActivity", shadowOf(app).nextStartedActivity?.component?.className)
        } finally {
            server.stop()
        }
    }

    @Test
    fun freeUserIsRefusedAndKeepsInputs() {
        AuthUtils.setUserInfo("""{"vipLevel":0}""")
        scratch.putString("nickname", "小王")
        scratch.putString("psetname", "学长")
        show(Intent().setClassName(app, PKG + "CusAllSetActivity"))
        tap("到底啦")
        val toast = ShadowToast.getLatestToast().view as ViewGroup
        assertEquals("免费用户不可以设置", (toast.getChildAt(0) as TextView).text)
        assertEquals("小王", scratch.getString("nickname"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun fourthHobbyIsNotAdded() {
        ConfigUtils.setConfig(JSON.toJSONString(mapOf("hobbies" to
            listOf("读书", "跑步", "唱歌", "画画").mapIndexed { i, h -> mapOf("id" to i + 1, "emoji" to "", "hobby" to h) })))
        show(Intent().setClassName(app, PKG + "CusHobbyActivity"))
        listOf("读书", "跑步", "唱歌", "画画").forEach { tap(it) }
        compose.onAllNodesWithText("画画").assertCountEquals(1)
        tap("继续")
        assertEquals(listOf("读书", "跑步", "唱歌", ""), (0..3).map { scratch.getString("hobby$it") })
    }
}
