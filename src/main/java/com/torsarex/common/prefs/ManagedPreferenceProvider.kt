/*
 * Indexes preferences by key for change dispatch, and registering the same key again replaces the
 * earlier preference.
 */
package com.torsarex.common.prefs

import com.torsarex.common.prefs.preferences.ManagedPreference

abstract class ManagedPreferenceProvider {
    private val _managedPreferences = mutableMapOf<String, ManagedPreference<*>>()
    /**
     * Returns the backing map itself under a read-only type, so it also shows later registrations.
     */
    val managedPreferences: Map<String, ManagedPreference<*>> get() = _managedPreferences

    fun register(preference: ManagedPreference<*>) {
        _managedPreferences[preference.key] = preference
    }
}
