package com.renlelia.love.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.NumberPicker
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.renlelia.love.app.activities.GenderSelectActivity
import com.renlelia.love.app.activities.GuideActivity
import com.renlelia.love.app.activities.SelectPinyinImeActivity
import com.torsarex.common.awaitOk
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.AuthService
import com.torsarex.common.network.ConfigService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The first-run guide and the preset screens, driven through their Compose screens. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = BackendServer.start().also { BaseAppConfig.HOST_DOMAIN = it.baseUrl() }
    private val ime = AppPrefs.instance.ime

    @Before
    fun loggedInWithConfig() {
        ime.hasSeenGuide.value = false
        ime.pinyinMode.value = "pinyin"
        awaitOk<Unit> { ok, err -> ConfigService.getConfig({ ok(Unit) }, err) }
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode("13800000011", ok, err) }
        awaitOk { ok, err -> AuthService.login("13800000011", server.lastVerifyCode("13800000011"), ok, err) }
    }

    @After
    fun stop() {
        server.stop()
        AuthUtils.logout()
        // the guide stores tags and traits locally; later logins would send them
        AuthUtils.setUserTags(emptyList())
        AuthUtils.setUserTraits(emptyList())
    }

    @Test
    fun guideSavesProfileToServerAndOpensTryOutChat() {
        val scenario = launchGuide()
        rule.onNodeWithText("女").performClick()
        rule.onNodeWithText("下一步").performClick()
        rule.waitForIdle()
        // birthday: one tap below the middle of the year and month wheels: 2005-09-19 -> 2006-10-19
        val pickers = pickers(scenario)
        tapBelowMiddle(pickers[0])
        tapBelowMiddle(pickers[1])
        rule.onNodeWithText("天秤座", substring = true).assertExists()
        rule.onNodeWithText("下一步").performClick()
        rule.onNodeWithText("幽默").performClick()
        rule.onNodeWithText("下一步").performClick()
        // "preparing" runs its 5 s, then the keyboard step
        rule.waitUntil(10_000) { exists("第一步", substring = true) }
        rule.onNodeWithText("第一步", substring = true).performClick()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // the user enables and selects this app's keyboard in the system screens and comes back
        val imm = app.getSystemService(InputMethodManager::class.java)
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, "Ime", "Love", null)))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "${app.packageName}/.Ime")
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("九键拼音").performClick()
        rule.onNodeWithText("开始使用").performClick()
        rule.waitUntil(10_000) { finishing(scenario) }

        assertEquals("com.renlelia.love.app.activities.ChatExampleActivity", shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("t9_pinyin", ime.pinyinMode.value)
        assertEquals(true, ime.hasSeenGuide.value)
        // read back from the server's user (updateUserInfo refreshes the local user from it)
        assertEquals(0, AuthUtils.getGender())
        assertEquals("20061019", AuthUtils.getBirthday())
        assertEquals("天秤座", AuthUtils.getZodiac())
        assertEquals(listOf("幽默"), AuthUtils.getUserTraits().map { it.title })
    }

    @Test
    fun skippingTheKeyboardStepOpensHome() {
        // no default input method is set: the status checks read that as "not selected"
        launchGuide()
        rule.onNodeWithText("下一步").performClick()
        rule.onNodeWithText("下一步").performClick()
        rule.onNodeWithText("幽默").performClick()
        rule.onNodeWithText("下一步").performClick()
        rule.waitUntil(10_000) { exists("跳过") }
        rule.onNodeWithText("跳过").performClick()
        rule.waitUntil(10_000) { ime.hasSeenGuide.value }
        val home = shadowOf(app).nextStartedActivity
        assertEquals("com.renlelia.love.app.activities.HomeActivity", home.component?.className)
        assertEquals(false, home.getBooleanExtra("OPEN_PAYMENT", true))
    }

    @Test
    fun choosingT9SetsThePinyinMode() {
        val scenario = ActivityScenario.launch(SelectPinyinImeActivity::class.java)
        rule.onNodeWithText("九键拼音").performClick()
        rule.onNodeWithText("我知道了").performScrollTo().performClick()
        rule.waitUntil(5_000) { finishing(scenario) }
        assertEquals("t9_pinyin", ime.pinyinMode.value)
    }

    @Test
    fun genderSelectSavesAndReturnsOk() {
        val scenario = ActivityScenario.launchActivityForResult<Activity>(Intent(app, GenderSelectActivity::class.java))
        rule.onNodeWithText("女").performClick()
        rule.onNodeWithText("保存").performClick()
        rule.waitUntil(10_000) { finishing(scenario) }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals(0, AuthUtils.getGender())
    }

    private fun launchGuide() = ActivityScenario.launch(GuideActivity::class.java)

    private fun exists(text: String, substring: Boolean = false) =
        runCatching { rule.onNodeWithText(text, substring = substring).assertExists() }.isSuccess

    private fun finishing(scenario: ActivityScenario<*>): Boolean {
        var finishing = false
        scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    private fun pickers(scenario: ActivityScenario<*>): List<NumberPicker> {
        val found = mutableListOf<NumberPicker>()
        fun walk(v: View) {
            if (v is NumberPicker) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        scenario.onActivity { walk(it.window.decorView) }
        return found
    }

    /** A tap on the lower third of a wheel picker, which moves it to the next value. */
    private fun tapBelowMiddle(picker: NumberPicker) {
        val t = SystemClock.uptimeMillis()
        val y = picker.height * 5f / 6
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.width / 2f, y, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, picker.width / 2f, y, 0))
        // the wheel scrolls to its next value over a few frames (drawing calls computeScroll)
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            picker.computeScroll()
        }
        rule.waitForIdle()
    }
}
