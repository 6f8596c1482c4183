/*
 * Tracks whether this app's own keyboard is enabled and set as the system default, and routes the
 * user onward. refreshButtonStatus reads both facts into Compose state. It runs at creation, on
 * every resume, and whenever the observed default input method setting changes. At creation, if
 * the keyboard is not the default, SelectImeActivity is opened on top. Both the back gesture and
 * the screen's home action open HomeActivity with OPEN_PAYMENT set and finish this activity.
 */
package com.renlelia.love.app.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.observers.InputMethodObserver
import com.renlelia.love.app.views.ChatExampleScreen

class ChatGuideActivity : KComponentActivity() {
    /**
     * Lazy, so the system service is fetched only on first use, once the activity has a context.
     */
    private val imeManager: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Compose state flags whose only writer is refreshButtonStatus.
     */
    private var isImeEnabled by mutableStateOf(false)
    private var isImeSelected by mutableStateOf(false)

    /**
     * Raw id of the current default input method; when the setting returns null it is stored as an
     * empty string, which is never reported as selected.
     */
    private var currentInputMethodId by mutableStateOf("")


    /**
     * Assigned in onCreate before registration; onDestroy reads it unconditionally, so onCreate
     * must have run first.
     */
    private lateinit var inputMethodObserver: InputMethodObserver

    private fun refreshButtonStatus() {
        // The keyboard counts as enabled when any enabled entry has this app's package name.
        val enabledInputMethodList = imeManager.enabledInputMethodList
        val current = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD) ?: ""
        isImeEnabled = enabledInputMethodList.any { it.packageName == this.packageName }
        // The default IME id starts with the package name of the selected keyboard
        isImeSelected = current.startsWith(this.packageName)
        currentInputMethodId = current
    }

    /**
     * The observer only watches the default setting, so changes to the enabled list, such as the
     * user returning from system keyboard settings, are picked up here.
     */
    override fun onResume() {
        super.onResume()
        refreshButtonStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the observer does not outlive the activity.
        contentResolver.unregisterContentObserver(inputMethodObserver)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces normal back navigation: instead of returning to the previous screen it always
        // goes to HomeActivity with OPEN_PAYMENT set to true.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                startActivity(Intent(this@ChatGuideActivity, HomeActivity::class.java).apply {
                    putExtra("OPEN_PAYMENT", true)
                })
                finish()
            }
        })

        // The handler is bound to the main looper, and the callback refreshes all three state
        // values.
        inputMethodObserver = InputMethodObserver(
            Handler(Looper.getMainLooper()),
            context = this,
        ) {
            refreshButtonStatus()
        }
        val uri = Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD)
        // notifyForDescendants is false, so only changes to exactly this setting URI are reported.
        contentResolver.registerContentObserver(uri, false, inputMethodObserver)


        // Must run before the check below, or isImeSelected would still hold its initial false.
        refreshButtonStatus()

        // The selection screen opens on top, while this activity still sets its content, so the
        // user comes back here afterwards.
        if (!isImeSelected) {
            startActivity(
                Intent(this, SelectImeActivity::class.java).apply {
                    putExtra("PREVIOUS_ACTIVITY", "ChatExampleActivity")
                }
            )
        }

        setContent {
            ChatExampleScreen(
                imeManager = imeManager,
                onNavigateToHome = remember(this) {
                    {
                        startActivity(Intent(this, HomeActivity::class.java).apply {
                            putExtra("OPEN_PAYMENT", true)
                        })
                        finish()
                    }
                },
            )
        }
    }
}
