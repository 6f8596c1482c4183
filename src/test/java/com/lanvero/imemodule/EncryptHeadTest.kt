package com.lanvero.imemodule

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvero.imemodule.entity.SkbTabItem
import android.widget.EditText
import com.jallanex.security.SafetyCard
import com.lanvero.imemodule.application.LauncherModel
import com.lanvero.imemodule.config.DefaultImeConfig
import com.lanvero.imemodule.entity.FriendsEntity
import com.lanvero.imemodule.manager.SkbInitBuilderManager
import com.lanvero.imemodule.utils.Base64Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The encrypted-text head, on a keyboard whose ImeConfig names a main activity (which enables it). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class EncryptHeadTest {
    private val kb = KeyboardHarness()

    @After
    fun stop() {
        kb.stop()
        SkbInitBuilderManager.getInstance().addEncryView(null).setOnEncryHeadClickListener(null)
    }

    private fun start() = kb.start(config = object : DefaultImeConfig() {
        override fun getMainActivityClass() = Activity::class.java
        // such a host's first tab is its contacts view, which the keyboard labels with the friend
        override fun getSkbTabList(context: Context) = listOf(SkbTabItem().apply {
            view = LinearLayout(context).apply {
                addView(ImageView(context).apply { id = R.id.iv_login_contacts })
                addView(TextView(context).apply { id = R.id.tv_login_contacts })
            }
        }) + super.getSkbTabList(context)
    })

    @Test
    fun onTheEncryptedKeyboardTypedTextIsSentAsSm4CipherText() {
        start()
        val head = SkbInitBuilderManager.getEncryView()
        assertEquals(kb.ime.inputRootView.findViewById<View>(R.id.ll_encrypt_head_view), head.parent)
        assertFalse(head.isShown)   // the encrypted keyboard is off

        val key = ByteArray(16) { it.toByte() }
        LauncherModel.getInstance().friendsDao.insertFriends(FriendsEntity("系统加密", Base64Util.encode(key), ""))
        LauncherModel.getInstance().spManager.commitBoolean("isencrypt_kbd", true)
        kb.ime.setChangeEncryptHeadView()
        assertTrue(head.isShown)
        kb.ime.commitResultText("你好")
        val plain = head.findViewById<EditText>(R.id.encrypt_head_et)!!
        assertEquals("你好" to "", plain.text.toString() to kb.text())

        head.findViewById<View>(R.id.encrypt_head_iv)!!.performClick()
        val sent = Regex("""\[\d{4}] (.+)""").matchEntire(kb.text())!!.groupValues[1]
        assertEquals("你好", String(SafetyCard.sm4Decrypt(Base64Util.decode(sent), key, "SM4/ECB/PKCS5Padding", null)))
        assertTrue(plain.text.isEmpty())
    }

    @Test
    fun typingGoesOnAfterAnEncryptWithNoFriendChosen() {
        start()
        LauncherModel.getInstance().friendsDao.clearAllFriends()
        LauncherModel.getInstance().spManager.commitBoolean("isencrypt_kbd", true)
        kb.ime.setChangeEncryptHeadView()
        val head = SkbInitBuilderManager.getEncryView()
        kb.ime.commitResultText("你")
        // with no friend stored the tap only asks for one, and the text stays
        head.findViewById<View>(R.id.encrypt_head_iv)!!.performClick()
        kb.ime.commitResultText("好")
        assertEquals("你好", head.findViewById<EditText>(R.id.encrypt_head_et)!!.text.toString())
    }
}
