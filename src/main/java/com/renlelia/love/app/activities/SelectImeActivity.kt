/*
 * Guides the user through enabling this app's keyboard and making it the current input method, and
 * finishes once it is the current one. refreshButtonStatus reads the enabled input methods and the
 * default-input-method secure setting into Compose state, which GuideSwitchKeyboardScreen reads.
 * That refresh runs in onCreate, on every onResume, and from a content observer on the setting.
 * The observer is registered in onCreate and unregistered in onDestroy. Back navigation depends on
 * the PREVIOUS_ACTIVITY extra stored at the end of onCreate.
 */
package com.renlelia.love.app.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.observers.InputMethodObserver
import com.renlelia.love.app.views.GuideSwitchKeyboardScreen

class SelectImeActivity : KComponentActivity() {
    private lateinit var inputMethodObserver: InputMethodObserver

    /**
     * Compose state, so each write from refreshButtonStatus recomposes the guide screen's enable
     * and switch steps.
     */
    var isImeEnabled by mutableStateOf(false)
        private set

    var isImeSelected by mutableStateOf(false)
        private set

    private var currentInputMethodId by mutableStateOf("")

    private val imeManager: InputMethodManager by lazy {
        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private var fromActivity: String? = null

    private fun refreshButtonStatus() {
        // Enabled means any enabled input method has this app's package name; selected means the
        // default input method id starts with that package, e.g. an id "pkg/.Svc" with package
        // "pkg" counts as selected.
        val enabledInputMethods = imeManager.enabledInputMethodList
        val currentInputMethodId = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        )

        val isInputMethodEnabled = enabledInputMethods.any { it.packageName == packageName }
        // A null setting compares unequal to true, so it counts as not selected, and the stored id
        // becomes an empty string.
        val isInputMethodSelected = currentInputMethodId?.startsWith(packageName) == true

        this.isImeEnabled = isInputMethodEnabled
        this.isImeSelected = isInputMethodSelected
        this.currentInputMethodId = currentInputMethodId ?: ""

        Log.d(
            "SelectImeActivity",
            "isImeEnabled: $isInputMethodEnabled, " +
                    "isImeSelected: $isInputMethodSelected, " +
                    "currentInputMethodId: $currentInputMethodId"
        )

        // Runs in onCreate as well, so the activity can finish immediately if the keyboard is
        // already selected; after picking it in the system picker, the observer or onResume closes
        // the guide.
        if (isInputMethodSelected) {
            finish()
        }
    }

    fun openInputMethodSettings() {
        val imeSettingsIntent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
        startActivity(imeSettingsIntent)
    }

    fun showInputMethodPicker() {
        imeManager.showInputMethodPicker()
    }

    override fun onResume() {
        super.onResume()
        refreshButtonStatus()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Matches the registration in onCreate; the lateinit field is set before any return from
        // onCreate.
        contentResolver.unregisterContentObserver(inputMethodObserver)
    }

    @Deprecated("Deprecated in Android API")
    override fun onBackPressed() {
        // With no extra, fromActivity is null and the platform's default back handling applies.
        if (fromActivity == "HomeActivity") {
            finish()
        } else if (fromActivity == "ChatExampleActivity") {
            // Restarts HomeActivity in a cleared new task, passing extras that identify this
            // screen and request the payment view, then finishes this one.
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("PREVIOUS_ACTIVITY", "SelectImeActivity")
            intent.putExtra("OPEN_PAYMENT", true)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // The observer gets a main-looper handler, and its callback re-runs the same refresh used
        // on resume.
        inputMethodObserver = InputMethodObserver(
            handler = Handler(Looper.getMainLooper()),
            context = this
        ) {
            refreshButtonStatus()
        }

        contentResolver.let {
            val uri = Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD)
            // false means only this exact setting URI triggers the observer, not its descendants.
            it.registerContentObserver(
                uri,
                false,
                inputMethodObserver
            )
        }

        // 初始读取一次状态
        refreshButtonStatus()

        setContent {
            MaterialTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color(0xFF9370DB), // 中紫色
                                    Color(0xFFD8BFD8), // 浅紫色
                                    Color.White        // 浅色背景
                                ),
                                startY = 0f,
                                endY = 1000f
                            )
                        )
                ) {
                    GuideSwitchKeyboardScreen(
                        isKeyboardEnabled = isImeEnabled,
                        isKeyboardSwitched = isImeSelected,
                        onEnable = { openInputMethodSettings() },
                        onSwitch = { showInputMethodPicker() }
                    )
                }
            }
        }

        // get data
        fromActivity = intent.getStringExtra("PREVIOUS_ACTIVITY")
    }
}
