/*
 * Ends a DisposableEffect by removing the given listener from the hasPayCountdown preference, so
 * pay-countdown changes no longer reach a screen that has left composition.
 */
package com.renlelia.love.app.views.home

import androidx.compose.runtime.DisposableEffectResult
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.prefs.preferences.ManagedPreference

class PaymentCountdownDisposable(
    private val hasPayCountdownListener: ManagedPreference.OnChangeListener<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        AppPrefs.getInstance().ime.hasPayCountdown.unregisterOnChangeListener(hasPayCountdownListener)
    }
}
