/*
 * Gives subclasses one helper per stored type. Each helper builds a ManagedPreference on the
 * provider's store, registers it under its key and returns it with its concrete type, so a single
 * property declaration both defines and registers the preference.
 */
package com.torsarex.common.prefs

import android.content.SharedPreferences
import com.torsarex.common.prefs.preferences.ManagedPreference

abstract class ManagedPreferenceIme(private val sharedPreferences: SharedPreferences) :
    ManagedPreferenceProvider() {

    protected fun int_(key: String, defaultValue: Int) =
        ManagedPreference.PInt(sharedPreferences, key, defaultValue).also { register(it) }

    protected fun string(key: String, defaultValue: String) =
        ManagedPreference.PString(sharedPreferences, key, defaultValue).also { register(it) }

    protected fun long_(key: String, defaultValue: Long) =
        ManagedPreference.PLong(sharedPreferences, key, defaultValue).also { register(it) }

    /**
     * The codec is handed to the preference along with the key, and the default is passed as a T
     * rather than as a String.
     */
    protected fun <T : Any> stringLike(
        key: String,
        codec: ManagedPreference.StringLikeCodec<T>,
        defaultValue: T
    ) = ManagedPreference.PStringLike<T>(sharedPreferences, key, defaultValue, codec)
        .also { register(it) }

    protected fun bool(key: String, defaultValue: Boolean) =
        ManagedPreference.PBool(sharedPreferences, key, defaultValue).also { register(it) }

    protected fun float_(key: String, defaultValue: Float) =
        ManagedPreference.PFloat(sharedPreferences, key, defaultValue).also { register(it) }
}
