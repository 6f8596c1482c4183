package com.renlelia.love.app.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.key
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.ConfigService
import com.torsarex.common.prefs.AppPrefs
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.home.HomeScreen

/** The launcher: the guide on a first run, else the home shell on the route the intent names. */
class HomeActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the server config (tags, traits, hobbies, opening lines, trial limit) the screens and the keyboard read
        ConfigService.getConfig({})
        if (!AppPrefs.instance.ime.hasSeenGuide.value) {
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
            return
        }
        showHome(intent)
        val defaultIme = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        if (defaultIme?.startsWith(packageName) != true) {
            startActivity(Intent(this, SelectImeActivity::class.java).putExtra("PREVIOUS_ACTIVITY", "HomeActivity"))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showHome(intent)
    }

    private fun showHome(intent: Intent) {
        if (intent.getBooleanExtra("OPEN_PAYMENT", false)) {
            // Removed once handled, so recreating the activity does not open the payment again.
            intent.removeExtra("OPEN_PAYMENT")
            startActivity(Intent(this, BaseAppConfig.paymentActivity))
        }
        val startRoute = intent.getStringExtra("startRoute") ?: "home"
        // A new intent builds a fresh HomeScreen, so its route and login sheet follow that intent.
        setContent { LuckyIMETheme { key(intent) { HomeScreen(startRoute) } } }
    }
}
