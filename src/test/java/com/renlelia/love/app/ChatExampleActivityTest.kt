package com.renlelia.love.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.lanvero.imemodule.view.KeyboardPreviewView
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.Tag
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The try-out chat: guide over the in-app keyboard preview, the AI reply, the way out. Native
 * graphics also gives it its own sandbox, apart from tests that want the keyboard's singletons fresh.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class ChatExampleActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val chatExample = "com.renlelia.love.app.activities.ChatExampleActivity"
    private val server = BackendServer.start().also { BaseAppConfig.HOST_DOMAIN = it.baseUrl() }
    private val ime = AppPrefs.instance.ime

    @Before
    fun firstRun() {
        // What the onboarding guide leaves behind: the user's tags, as the keyboard's persona tags.
        AuthUtils.setUserTags(listOf(Tag(id = 1, title = "暖男")))
        AuthUtils.setKbTags()
        ime.guideStep.value = 1
        ime.chatExampleMessages.value = "[\"\"]"
        ime.guideLogoRect.value = ""
        ime.guideTagRect.value = ""
        ime.guideSendRect.value = ""
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.other/.Ime")
    }

    @After
    fun stop() {
        server.stop()
        AuthUtils.setUserTags(emptyList())
        AuthUtils.setKbTags()
    }

    private fun open(): Activity = startActivity(Intent().setClassName(app, chatExample))

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Opens the chat and takes the guide to its reply step: copy Ta's line, tap the first persona tag. */
    private fun askForReply(): Activity {
        val activity = open()
        idle()
        compose.onNodeWithText("点击这里\n复制Ta的对话").performClick()
        compose.onNodeWithText("点击人设\n一键生成高质量回复").performClick()
        return activity
    }

    @Test
    fun guidedReplyGoesThroughTheBackendIntoTheChat() {
        val preview = find(askForReply().window.decorView, KeyboardPreviewView::class.java)
        assertNotNull("keyboard preview shown", preview?.skbContainer)
        // stored by the preview's AI bar and its reply panel
        listOf(ime.guideLogoRect, ime.guideTagRect, ime.guideSendRect).forEach { assertTrue(it.value.contains("left")) }
        compose.waitUntil(15_000) { compose.onAllNodesWithText("点击发送按钮", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("点击发送按钮", substring = true).performClick()
        compose.onNodeWithText("这句“我想你了”我接住了", substring = true).assertExists()
        idle()
        assertTrue(ime.chatExampleMessages.value, ime.chatExampleMessages.value.contains("我接住了"))
        compose.onNodeWithText("这里还有日常输入法~").assertExists()
    }

    @Test
    fun failedReplyRequestSaysSoAndStaysOnTheTagStep() {
        AuthUtils.setUserTags(listOf(Tag(id = 9999, title = "无")))   // a tag the backend does not know
        AuthUtils.setKbTags()
        askForReply()
        val toast = { ((ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString() }
        repeat(100) { if (toast() == null) { Thread.sleep(50); idle() } }   // HttpUtils retries after 300, 600, 900 ms
        assertEquals("哎呀，出错了，再试试看？", toast())
        compose.onNodeWithText("点击人设\n一键生成高质量回复").assertExists()
    }

    @Test
    fun afterTheGuideTheChatKeepsTwelveMessagesAndAsksToSelectTheKeyboard() {
        ime.guideStep.value = 5
        ime.chatExampleMessages.value = (1..15).joinToString(",", "[", "]") { "\"m$it\"" }
        open()
        compose.onNodeWithText("m4").assertExists()
        compose.onNodeWithText("m3").assertDoesNotExist()
        val selectIme = shadowOf(app).nextStartedActivity
        assertEquals("com.renlelia.love.app.activities.SelectImeActivity", selectIme.component?.className)
        assertEquals("ChatExampleActivity", selectIme.getStringExtra("PREVIOUS_ACTIVITY"))
    }

    @Test
    fun bothTryOutChatsOpenOnADeviceWithNoDefaultKeyboard() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, null)
        val chats = listOf(open(), startActivity(Intent().setClassName(app, "com.renlelia.love.app.activities.ChatGuideActivity")))
        chats.forEach { assertFalse(it.isFinishing) }
    }

    @Test
    fun backOpensHomeWithPayment() {
        val activity = open() as ComponentActivity
        activity.onBackPressedDispatcher.onBackPressed()
        val home = shadowOf(app).nextStartedActivity
        assertEquals("com.renlelia.love.app.activities.HomeActivity", home.component?.className)
        assertTrue(home.getBooleanExtra("OPEN_PAYMENT", false))
        assertTrue(activity.isFinishing)
    }
}
