package com.renlelia.love.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.renlelia.love.app.activities.TagEditActivity
import com.renlelia.love.app.activities.WebViewActivity
import com.torsarex.common.awaitOk
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.AuthService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Tag market, my keyboard tags, my page, login sheet, web pages, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer.start()
        BaseAppConfig.HOST_DOMAIN = server.baseUrl()
        AuthUtils.logout()
        AuthUtils.setUserTags(emptyList())
    }

    @After
    fun stopBackend() = server.stop()

    private fun oneKeyLogin() = awaitOk<Unit> { ok, err -> AuthService.oneKeyLogin("token-13", { ok(Unit) }, err) }

    /** Starts an activity by name. */
    private fun launch(name: String, extras: Intent.() -> Unit = {}): ActivityScenario<Activity> {
        return ActivityScenario.launch(Intent().setClassName(app, name).apply(extras))
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun tagMarketListsTheBackendsCategoriesAndAddsATagToTheKeyboard() {
        oneKeyLogin()
        launch("com.renlelia.love.app.activities.TagMarketActivity")
        // The first category is the hot list: its top tag is the most used one of the catalogue.
        waitForText("🎧超平和淡人")
        listOf("热门", "性格", "兴趣", "身份", "TOP 1").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onAllNodesWithText("添加到键盘")[0].performClick()
        compose.waitUntil(10_000) { AuthUtils.getKbTags().any { it.title == "🎧超平和淡人" } }
        waitForText("已添加")
    }

    @Test
    fun oneKeyLoginFromTheSheetLogsInAndGoesToTheMyTab() {
        launch("com.renlelia.love.app.activities.TagMarketActivity")
        // Logged out, "my keyboard" opens the login sheet; the agreement must be accepted first.
        compose.onNodeWithText("我的键盘").performClick()
        compose.onNodeWithText("手机号一键登录").performClick()
        assertTrue(AppPrefs.instance.ime.userToken.value.isEmpty())
        compose.onNodeWithText("请阅读并同意").performClick()
        compose.onNodeWithText("手机号一键登录").performClick()
        compose.waitUntil(10_000) {
            // The start is posted to the main looper from the answer's thread.
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).peekNextStartedActivity() != null
        }
        assertTrue(AuthUtils.isLogin() && AppPrefs.instance.ime.userToken.value.isNotEmpty())
        val next = shadowOf(app).nextStartedActivity
        assertEquals("com.renlelia.love.app.activities.HomeActivity", next.component?.className)
        assertEquals("my", next.getStringExtra("startRoute"))
    }

    @Test
    fun weChatLoginWithoutWeChatSaysSo() {
        launch("com.renlelia.love.app.activities.TagMarketActivity")
        compose.onNodeWithText("我的键盘").performClick()
        compose.onNodeWithText("请阅读并同意").performClick()
        compose.onNodeWithText("微信登录").performClick()
        val toast = ShadowToast.getLatestToast().view as ViewGroup
        assertEquals("请先安装微信客户端", (toast.getChildAt(0) as TextView).text)
        assertTrue(!AuthUtils.isLogin())
    }

    @Test
    fun myPageShowsTheLoggedInUser() {
        oneKeyLogin()
        AppPrefs.instance.ime.hasSeenGuide.value = true
        launch("com.renlelia.love.app.activities.HomeActivity") { putExtra("startRoute", "my") }
        val user = AuthUtils.getUserInfo()!!
        waitForText(user.nickname!!)
        compose.onNodeWithText("成为会员").assertExists()
        compose.onNodeWithText("立即解锁").performClick()
        assertEquals("com.renlelia.love.app.activities.PaymentActivity", shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun reorderingInTagEditSendsTheNewOrder() {
        oneKeyLogin()
        listOf(3, 4).forEach { id -> awaitOk<Unit> { ok, err -> AuthService.addTag(id, { ok(Unit) }, err) } }
        val before = AuthUtils.getKbTags().map { it.title }
        ActivityScenario.launch(TagEditActivity::class.java)
        // Long-press the first card and drag it onto the second.
        compose.onNodeWithText(before[0]).performTouchInput {
            down(center)
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            repeat(10) { moveBy(Offset(15f, 0f)) }
            up()
        }
        compose.waitForIdle()
        // The save reloads the user from the server, so the stored order is the one the server keeps.
        compose.waitUntil(10_000) { AuthUtils.getKbTags().map { it.title } == before.reversed() }
    }

    @Test
    fun webViewActivityLoadsItsUrl() {
        val url = BaseAppConfig.URL_USER_AGREEMENT
        val scenario = ActivityScenario.launch<WebViewActivity>(
            Intent(app, WebViewActivity::class.java).putExtra("url", url).putExtra("title", "用户协议"))
        compose.onNodeWithText("用户协议").assertExists()
        scenario.onActivity { activity ->
            fun find(v: android.view.View): WebView? = v as? WebView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            assertEquals(url, shadowOf(find(activity.window.decorView)!!).lastLoadedUrl)
        }
    }
}
