package com.lanvero.imemodule

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the keyboard and presses the keys given with -Dkeys (comma separated: key labels such as
 * h or 2, names SHIFT LANG SYM NUM BACK DEL SPACE ENTER, sym:X to pick an item of the open panel,
 * type:N to pick a symbol type, cand:X to tap a candidate, TYPES to open the keyboard type picker).
 * Prints the keyboard, the candidates, the composing pinyin and the field's text after each key, and saves
 * target/screens/keyboard.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class KeyboardStart {
    @Test
    fun start() {
        val kb = KeyboardHarness().start()
        println("keyboard: ${kb.keyboardName()}")
        System.getProperty("keys", "").split(",").filter { it.isNotEmpty() }.forEach { token ->
            kb.run(token)
            println("key $token -> keyboard: ${kb.keyboardName()} | candidates: ${kb.candidates()} | composing: \"${kb.composing()}\" | text: \"${kb.text()}\"")
        }
        println("screenshot: ${kb.screenshot("keyboard").absolutePath}")
        kb.stop()
    }
}
