package com.lanvero.imemodule

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Pinyin typing through the keyboard start: keys -> engine -> candidates bar -> committed text. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class PinyinTypingTest {
    private val kb = KeyboardHarness()

    @After
    fun stop() = kb.stop()

    private fun start26() {
        kb.start()
        listOf("TYPES", "sym:拼音全键").forEach(kb::run)
    }

    @Test
    fun nihaoOn26KeysPicking你LeavesHaoComposingThen好Commits你好() {
        start26()
        "nihao".forEach { kb.press(it.toString()) }
        assertEquals("ni'hao", kb.composing())
        kb.choose("你")
        assertEquals("" to "你hao", kb.text() to kb.composing())
        kb.choose("好")
        assertEquals("你好" to "", kb.text() to kb.composing())
    }

    @Test
    fun t9Digits64426Offer你AndPickingCommitsChinese_0StandsForItself() {
        kb.start()
        "64426".forEach { kb.press(it.toString()) }
        kb.choose("你")
        val next = kb.candidates().first()
        kb.choose(next)
        assertEquals("你$next", kb.text())
        kb.press("0")
        assertEquals(listOf("0"), kb.candidates())
        kb.press("SPACE")
        assertEquals("你${next}0", kb.text())
    }

    @Test
    fun deleteWhileComposingRemovesPinyinThenTheFieldText() {
        start26()
        kb.edit.setText("好")
        kb.edit.setSelection(1)
        "nih".forEach { kb.press(it.toString()) }
        kb.press("DEL")
        assertEquals("ni", kb.composing())
        assertTrue("你" in kb.candidates())
        kb.press("DEL"); kb.press("DEL")
        assertEquals("" to emptyList<String>(), kb.composing() to kb.candidates())
        assertEquals("好", kb.text())
        kb.press("DEL")
        assertEquals("", kb.text())
    }
}
