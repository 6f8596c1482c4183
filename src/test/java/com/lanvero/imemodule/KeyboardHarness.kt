package com.lanvero.imemodule

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanvero.imemodule.config.DefaultImeConfig
import com.lanvero.imemodule.config.ImeConfig
import com.lanvero.imemodule.constant.CustomConstant
import com.lanvero.imemodule.entity.keyboard.SoftKey
import com.lanvero.imemodule.application.LauncherModel
import com.lanvero.imemodule.manager.SkbContainer
import com.lanvero.imemodule.manager.SymbolsManager
import com.lanvero.imemodule.service.DecodingInfo
import com.lanvero.imemodule.service.PinyinIME
import com.lanvero.imemodule.singleton.InputSettingsSingleton
import com.lanvero.imemodule.utils.KeyboardLoaderUtil
import com.lanvero.imemodule.view.SoftKeyboardView
import com.torsarex.common.prefs.AppPrefs
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * PinyinIME whose input connection is the one of the test's EditText, and whose views are shown
 * in the test activity's window instead of the IME window (which Robolectric cannot attach).
 */
class TestPinyinIME : PinyinIME() {
    var connection: InputConnection? = null
    override fun getCurrentInputConnection(): InputConnection? = connection
    override fun setCandidatesViewShown(shown: Boolean) {}
}

/**
 * Starts the keyboard as the system does, under Robolectric: the module start the Application
 * runs, PinyinIME created, its input and candidates views created and shown in its window, input
 * started for an EditText. Keys are then pressed through SkbContainer's touch path.
 */
class KeyboardHarness {
    val app: Application = ApplicationProvider.getApplicationContext()
    lateinit var ime: TestPinyinIME
    lateinit var edit: EditText
    lateinit var container: SkbContainer
    lateinit var skv: SoftKeyboardView

    fun start(editorInfo: EditorInfo = EditorInfo(), config: ImeConfig = DefaultImeConfig()): KeyboardHarness {
        AppPrefs.init(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE))
        ImeModuleInitializer.getInstance().init(app, config)
        var waited = 0
        while (SymbolsManager.getInstance() == null && waited++ < 100) Thread.sleep(50)

        ime = Robolectric.buildService(TestPinyinIME::class.java).create().get()
        ime.setInputView(ime.onCreateInputView())
        ime.onCreateCandidatesView()
        // the system shows the input view in the IME window at the bottom of the screen; here it
        // is shown under the EditText, in the activity's window
        val root = ime.inputRootView
        (root.parent as? ViewGroup)?.removeView(root)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        edit = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(edit, LinearLayout.LayoutParams(-1, -2))
            addView(root, LinearLayout.LayoutParams(-1, -2))
        })
        edit.requestFocus()
        // key events the IME sends reach the focused EditText, as the system delivers them
        ime.connection = object : InputConnectionWrapper(edit.onCreateInputConnection(editorInfo), true) {
            override fun sendKeyEvent(event: KeyEvent) = edit.dispatchKeyEvent(event)
        }
        ime.onStartInputView(editorInfo, false)
        ime.onWindowShown()
        container = ime.skbContainer
        skv = container.findViewById<SoftKeyboardView>(R.id.skb_view)!!
        idle()
        return this
    }

    /**
     * The module's singletons outlive a test in Robolectric's sandbox (and hold its Application);
     * they are dropped so that the next start builds them again.
     */
    fun stop() {
        listOf(InputSettingsSingleton::class.java to "mInstance", SymbolsManager::class.java to "mInstance",
            LauncherModel::class.java to "sInstance").forEach { (c, f) ->
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The key showing this label (letters in either case), or with this user/Android code. */
    fun key(label: String): SoftKey {
        val keys = (0 until skv.softKeyboard.rowNum).flatMap { skv.softKeyboard.getKeyRowForDisplay(it).getmSoftKeys() }
        val code = NAMED[label.uppercase()]
        return keys.firstOrNull { code != null && it.keyCode == code }
            ?: keys.firstOrNull { it.keyLabel.equals(label, ignoreCase = true) || it.keyShowLabel == label }
            ?: error("no key $label on ${keyboardName()}")
    }

    /** Touches the key down and up through the container, as a finger does. */
    fun press(label: String) {
        val key = key(label)
        val x = (container.findViewById<View>(R.id.skb_flipper)!!.left + skv.left + skv.paddingLeft + (key.mLeft + key.mRight) / 2).toFloat()
        val y = (container.findViewById<View>(R.id.skb_flipper)!!.top + skv.top + skv.paddingTop + (key.mTop + key.mBottom) / 2).toFloat()
        val t = SystemClock.uptimeMillis()
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Clicks the item showing this text in the panel list with the given id (symbols, types). */
    fun pick(listId: Int, text: String) {
        idle()
        val item = item(container.findViewById<RecyclerView>(listId)!!, text)
        // the symbols listen on the item, the symbol types on its text
        if (!item.performClick()) (item as? ViewGroup)?.getChildAt(0)?.performClick()
        idle()
    }

    /** Touches the item showing this text in the panel list down and up, as a finger does. */
    fun tap(listId: Int, text: String) {
        idle()
        val list = container.findViewById<RecyclerView>(listId)!!
        val item = item(list, text)
        val x = (item.left + item.right) / 2f
        val y = (item.top + item.bottom) / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun item(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { v -> texts(v).any { it == text } } ?: error("no item $text in panel")

    /** Taps the candidate showing this text in the candidates bar. */
    fun choose(text: String) {
        val i = candidates().indexOf(text).also { if (it < 0) error("no candidate $text in ${candidates()}") }
        ime.candidatesContainer.findViewById<LinearLayout>(R.id.candidates_item)!!.getChildAt(i).performClick()
        idle()
    }

    /**
     * Runs one command-line token: a key label or name, sym:X (an item of the open panel), type:N
     * (a symbol type), cand:X (a candidate), TYPES (the keyboard type picker, as its candidates-bar tab opens it).
     */
    fun run(token: String) {
        when {
            token == "TYPES" -> container.showSkbTypeView(CustomConstant.SYMBOLS_TYPR_SELECT_MODE).also { idle() }
            token.startsWith("cand:") -> choose(token.removePrefix("cand:"))
            token.startsWith("sym:") -> pick(R.id.skb_extra_view, token.removePrefix("sym:"))
            token.startsWith("type:") -> pick(R.id.rv_symbols_type, token.removePrefix("type:"))
            else -> press(token)
        }
    }

    fun keyboardName(): String {
        val value = skv.softKeyboard.skbValue
        return KeyboardLoaderUtil.getKeyboardList().firstOrNull { it.skb_value == value }?.skb_name
            ?: if (value == 0x50000000) "数字键盘" else value.toString()
    }

    fun candidates(): List<String> {
        val items = ime.candidatesContainer.findViewById<LinearLayout>(R.id.candidates_item)!!
        if (ime.candidatesContainer.findViewById<View>(R.id.rl_candidates_data)!!.visibility != View.VISIBLE) return emptyList()
        return (0 until items.childCount).mapNotNull { (items.getChildAt(it) as? TextView)?.text?.toString() }
    }

    fun text(): String = edit.text.toString()

    /** The pinyin (and the characters picked so far) composing now. */
    fun composing(): String = (PinyinIME::class.java.getDeclaredField("mDecInfo").apply { isAccessible = true }
        .get(ime) as DecodingInfo).composingStrForDisplay

    fun screenshot(name: String): File {
        idle()
        val root = ime.inputRootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screens.dir", "target/screens"), "$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        val NAMED = mapOf("SHIFT" to -1, "LANG" to -2, "SYM" to -3, "NUM" to -7, "BACK" to -8,
            "DEL" to 67, "SPACE" to 62, "ENTER" to 66)
    }
}
