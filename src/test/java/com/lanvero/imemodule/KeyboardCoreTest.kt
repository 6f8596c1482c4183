package com.lanvero.imemodule

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvero.imemodule.constant.CustomConstant
import com.lanvero.imemodule.entity.keyboard.SoftKeyToggle
import com.lanvero.imemodule.utils.ImeUtils
import com.lanvero.imemodule.utils.KeyboardLoaderUtil
import com.torsarex.common.prefs.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class KeyboardCoreTest {
    private val kb = KeyboardHarness()

    @After
    fun stop() = kb.stop()

    @Test
    fun englishTypingWithShiftCapsLockAndDelete() {
        kb.start()
        kb.press("LANG")
        assertEquals("英文全键", kb.keyboardName())
        // shift puts one letter in upper case, a second and third press lock and release it
        listOf("SHIFT", "h", "i", "SPACE", "SHIFT", "SHIFT", "o", "k").forEach(kb::press)
        assertEquals("Hi OK", kb.text())
        assertEquals(20, (kb.key("SHIFT") as SoftKeyToggle).toggleStateId)
        assertEquals("K", kb.key("k").keyShowLabel)
        listOf("SHIFT", "DEL", "x", "，").forEach(kb::press)
        assertEquals("Hi Ox,", kb.text())
        assertEquals(2, (kb.key("SHIFT") as SoftKeyToggle).toggleStateId)
    }

    @Test
    fun symbolsPanelCommitsASymbolAndGoesBack() {
        kb.start()
        kb.press("SYM")
        assertEquals(CustomConstant.SYMBOLS_TYPR_COMMON, kb.container.currentType)
        kb.run("type:2.中文")
        assertEquals(101, kb.container.currentType)
        kb.run("sym:“\u2060”")
        kb.run("sym:，")
        // a paired symbol leaves the cursor between its halves
        assertEquals("“，”", kb.text())
        kb.container.findViewById<View>(R.id.iv_symbols_back)!!.performClick()
        assertEquals(CustomConstant.SKB_TYPR_KEYBOARD_MODE, kb.container.currentType)
    }

    @Test
    fun panelItemsTouchedByAFingerActOnce() {
        kb.start()
        kb.press("SYM")
        kb.run("type:2.中文")
        kb.tap(R.id.skb_extra_view, "，")
        assertEquals("，", kb.text())
        // the type picker's items listen on their icon, which the touch reaches
        kb.container.showSkbTypeView(CustomConstant.SYMBOLS_TYPR_SELECT_MODE)
        kb.tap(R.id.skb_extra_view, "拼音全键")
        assertEquals("拼音全键", kb.keyboardName())
    }

    @Test
    fun spaceBeforePunctuationSwapsWithoutLosingEarlierText() {
        kb.start()
        kb.press("LANG")
        val long = "a".repeat(1500)
        kb.edit.setText(long)
        kb.edit.setSelection(long.length)
        kb.press("SPACE")
        kb.press("，")
        // the system reports the new cursor to the keyboard
        kb.ime.onUpdateSelection(long.length + 1, long.length + 1, long.length + 2, long.length + 2, -1, -1)
        assertEquals("$long, ", kb.text())
    }

    @Test
    fun switchingKeyboardsLanguageNumbersAndTypePicker() {
        kb.start()
        assertEquals("中文9键", kb.keyboardName())
        kb.press("LANG"); kb.press("LANG")
        assertEquals("中文9键", kb.keyboardName())
        kb.press("NUM"); kb.press("1"); kb.press("0"); kb.press("@")
        assertEquals("数字键盘" to "10@", kb.keyboardName() to kb.text())
        kb.press("BACK")
        assertEquals("中文9键", kb.keyboardName())
        // the app's pinyin setting (SelectPinyinImeActivity), which the keyboard follows on a change
        AppPrefs.instance.ime.pinyinMode.value = "t9_pinyin"
        AppPrefs.instance.ime.pinyinMode.value = "pinyin"; kb.idle()
        assertEquals("拼音全键", kb.keyboardName())
        AppPrefs.instance.ime.pinyinMode.value = "t9_pinyin"; kb.idle()
        assertEquals("中文9键", kb.keyboardName())

        kb.container.showSkbTypeView(CustomConstant.SYMBOLS_TYPR_SELECT_MODE)
        kb.pick(R.id.skb_extra_view, "拼音全键")
        assertEquals("拼音全键", kb.keyboardName())
        assertEquals(CustomConstant.KEYBOARD_VALUE_CN26, KeyboardLoaderUtil.getCurrentSkb().skb_value)

        // the settings grid lists its items (it was built from a null list)
        kb.container.showSettingsView()
        kb.idle()
        val grid = kb.container.findViewById<RecyclerView>(R.id.skb_extra_view)!!
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun rawUnicodeAboveTheBasicPlaneIsCommittedAsOneCharacter() {
        kb.start()
        ImeUtils.tryInputRawUnicode("unicode0x1F600")
        assertEquals("\uD83D\uDE00", kb.text())
    }
}
