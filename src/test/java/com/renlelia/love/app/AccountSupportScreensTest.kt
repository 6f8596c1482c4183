package com.renlelia.love.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.torsarex.common.awaitOk
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.AuthService
import com.torsarex.common.testPrefs
import com.torsarex.common.utils.AuthUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Account and support screens against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AccountSupportScreensTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    init { testPrefs() }
    private val server = BackendServer.start().also { BaseAppConfig.HOST_DOMAIN = it.baseUrl() }

    @After
    fun stop() {
        server.stop()
        AuthUtils.logout()
    }

    /** Starts the app's activity of that simple name. */
    private fun launch(name: String): ActivityScenario<Activity> {
        return ActivityScenario.launch(Intent(app, Class.forName("com.renlelia.love.app.activities.$name")))
    }

    private fun finishing(scenario: ActivityScenario<Activity>): Boolean {
        var finishing = false
        scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    /** ToastUtils shows its text in a TextView of a custom toast view. */
    private fun toast() = ((ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString()

    /** The activities started since the last call, by class name. */
    private fun started() = shadowOf(Looper.getMainLooper()).idle().let { generateSequence { shadowOf(app).nextStartedActivity }.toList() }

    private fun login(phone: String) {
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode(phone, ok, err) }
        awaitOk { ok, err -> AuthService.login(phone, server.lastVerifyCode(phone), ok, err) }
        awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
    }

    @Test
    fun complaintWithTextAndPickedImageReachesTheServer() {
        val scenario = launch("ComplaintsActivity")
        compose.onNodeWithText("提交").performClick()
        assertEquals("投诉内容不能为空", toast())
        compose.onNodeWithText("请描述非常具体到不合规的地方").performTextInput("生成了辱骂内容")
        // the picker tile opens the system chooser; it answers with the picked image
        compose.onNodeWithText("(0/1)").performClick()
        val image = File.createTempFile("pick", ".png").apply { writeBytes(ByteArray(5) { it.toByte() }) }
        scenario.onActivity {
            val pick = shadowOf(it).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            shadowOf(it).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        }
        compose.onNodeWithText("提交").performClick()
        compose.waitUntil(10_000) { server.complaints().isNotEmpty() }
        val complaint = server.complaints().single()
        assertEquals("生成了辱骂内容", complaint.getString("content"))
        assertEquals(5, complaint.getIntValue("fileSize"))
        compose.waitUntil(10_000) { finishing(scenario) }
    }

    @Test
    fun feedbackWithContactReachesTheServer() {
        val scenario = launch("ContactUsActivity")
        compose.onNodeWithText("请输入您的问题").assertExists()
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("键盘怎么切换")
        compose.onNodeWithText("提交").performClick()
        assertEquals("请输入您的联系方式", toast())
        fields[1].performTextInput("wx_abc")
        compose.onNodeWithText("提交").performClick()
        compose.waitUntil(10_000) { server.feedback().isNotEmpty() }
        assertEquals("wx_abc", server.feedback().single().getString("contact"))
        compose.waitUntil(10_000) { finishing(scenario) }
    }

    @Test
    fun editedNicknameIsKeptByTheServer() {
        login("13800000012")
        val scenario = launch("EditNicknameActivity")
        compose.onNode(hasSetTextAction()).performTextReplacement("小李")
        compose.onNodeWithText("保存").performClick()
        compose.waitUntil(10_000) { finishing(scenario) }
        // the server keeps it: a fresh copy of the user has it too
        awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
        assertEquals("小李", AuthUtils.getUserInfo()!!.nickname)
    }

    @Test
    fun deleteAccountAfterTheCountdownLogsOutAndLandsOnHome() {
        login("13800000013")
        launch("CancelAccountActivity")
        compose.onNodeWithText("申请注销（15秒）").assertIsNotEnabled()
        compose.mainClock.advanceTimeBy(15_000)
        compose.onNodeWithText("申请注销").performClick()
        var home: Intent? = null
        compose.waitUntil(10_000) {
            home = started().lastOrNull { it.component?.className?.endsWith(".HomeActivity") == true } ?: home
            home != null
        }
        assertFalse(AuthUtils.isLogin())
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // the server no longer knows the user: the same phone signs up anew
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode("13800000013", ok, err) }
        assertTrue(awaitOk { ok, err -> AuthService.login("13800000013", server.lastVerifyCode("13800000013"), ok, err) }.isSignUp)
    }

    @Test
    fun bindingAPhoneByOneKeyLoginUpdatesTheUser() {
        awaitOk { ok, err -> AuthService.wechatLogin("wx-code-14", ok, err) }
        awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
        launch("AccountSettingActivity")
        // the one-key login stand-in answers with a token the backend maps to a phone number
        compose.onNodeWithText("去绑定").performClick()
        compose.waitUntil(10_000) { started().any { it.component?.className?.endsWith(".HomeActivity") == true } }
        val user = AuthUtils.getUserInfo()!!
        assertTrue(user.bindInfo.hasPhone)
        assertEquals(11, user.phone.length)
    }

    @Test
    fun logoutEndsTheSession() {
        login("13800000014")
        val scenario = launch("AccountSettingActivity")
        compose.onNodeWithText("13800000014").assertExists()
        compose.onNodeWithText("退出登录").performClick()
        assertFalse(AuthUtils.isLogin())
        assertTrue(finishing(scenario))
    }

    @Test
    fun screenshotHelpSaysWhenWeChatIsMissing() {
        launch("ScreenShotsActivity")
        // the video view takes the free height until a clip loads, so the button is clicked by its action
        compose.onNodeWithText("打开微信试试").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("微信未安装", toast())
    }
}
