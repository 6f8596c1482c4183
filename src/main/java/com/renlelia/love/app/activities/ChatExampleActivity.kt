/*
 * Shows a chat example screen for this app's keyboard, either as a step-by-step guide or as a
 * plain example, depending on a guide step stored in AppPrefs. It tracks whether this app's input
 * method is enabled and is the current default by reading the system settings. It re-reads them on
 * resume and whenever a content observer reports that the default input method changed. The
 * observer is set up in onCreate and removed in onDestroy. A back press, finishing the guide and
 * going home from the example each start HomeActivity with OPEN_PAYMENT set and finish this
 * activity.
 */
package com.renlelia.love.app.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.observers.InputMethodObserver
import com.renlelia.love.app.views.ChatExampleScreen
import com.renlelia.love.app.views.GuideChatExampleScreen

class ChatExampleActivity : KComponentActivity() {

    private val imeManager by lazy { getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager }

    /**
     * These are Compose state, so writes from refreshButtonStatus recompose the content that reads
     * them, such as the isImeSelected check.
     */
    private var isImeEnabled by mutableStateOf(false)
    private var isImeSelected by mutableStateOf(false)
    private var currentInputMethodId by mutableStateOf("")

    /**
     * Assigned in onCreate before registration, and onDestroy relies on that having happened.
     */
    private lateinit var inputMethodObserver: InputMethodObserver


    override fun onResume() {
        super.onResume()
        // Picks up keyboard changes the user made while this activity was in the background, for
        // example on the system settings screen.
        refreshButtonStatus()
    }

    private fun refreshButtonStatus() {
        val enabledInputMethods = imeManager.enabledInputMethodList
        val currentInputMethod = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        ) ?: ""


        // Counts as enabled if any enabled input method belongs to this app's package.
        isImeEnabled = enabledInputMethods.any { it.packageName == packageName }
        // The setting's value is a component id that starts with its package name, so a prefix
        // match tests whether this app's keyboard is current. A missing setting becomes an empty
        // string, which makes this check false.
        isImeSelected = currentInputMethod.startsWith(packageName)
        currentInputMethodId = currentInputMethod
    }

    override fun onDestroy() {
        super.onDestroy()
        contentResolver.unregisterContentObserver(inputMethodObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val intent = Intent(this@ChatExampleActivity, HomeActivity::class.java)
                intent.putExtra("OPEN_PAYMENT", true)
                startActivity(intent)
                finish()
            }
        })


        // The handler runs the callback on the main thread, so the Compose state writes in
        // refreshButtonStatus happen there.
        inputMethodObserver = InputMethodObserver(Handler(Looper.getMainLooper()), this) {
            refreshButtonStatus()
        }

        // Passing false for notifyForDescendants means only changes to exactly this setting's URI
        // are reported.
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
            false,
            inputMethodObserver
        )

        // Runs before setContent, so the first composition already sees the current keyboard
        // status.
        refreshButtonStatus()


        setContent {

            // Read from prefs only once. Later changes come through onStep, which updates both
            // this state and prefs, so the step survives a restart.
            val curStep = remember { mutableStateOf(AppPrefs.instance.ime.guideStep.value) }

            // Once the guide is done, ask the user to select this keyboard if it is not the current one
            if (curStep.value >= 5 && !isImeSelected) {
                // Keyed on Unit, so it fires once each time this branch enters composition, not on
                // every recomposition.
                LaunchedEffect(Unit) {
                    val intent = Intent(this@ChatExampleActivity, SelectImeActivity::class.java)
                    intent.putExtra("PREVIOUS_ACTIVITY", "ChatExampleActivity")
                    startActivity(intent)
                }
            }

            Box(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {

                // Only step 5 shows the plain example. Any other value, such as 3 or 6, shows the
                // guide, while the check above applies to any step of 5 or more.
                if (curStep.value == 5) {
                    ChatExampleScreen(
                        imeManager = imeManager,
                        isGuideMode = false,
                        onNavigateToHome = {
                            val intent = Intent(this@ChatExampleActivity, HomeActivity::class.java)
                            intent.putExtra("OPEN_PAYMENT", true)
                            startActivity(intent)
                            finish()
                        },
                    )
                } else {
                    GuideChatExampleScreen(
                        onStep = {
                            curStep.value = it
                            AppPrefs.instance.ime.guideStep.value = it
                        },
                        onError = {
                            ToastUtils.show(this@ChatExampleActivity, it)
                        },
                        onFinish = {
                            val intent = Intent(this@ChatExampleActivity, HomeActivity::class.java)
                            intent.putExtra("OPEN_PAYMENT", true)
                            startActivity(intent)
                            finish()
                        }
                    )
                }

            }

        }
    }
}
