package com.torsarex.common.utils

import android.content.Context

/** Scratch values of the custom persona wizard, in their own preferences file. */
class SharedPreferencesUtil(context: Context) {
    private val prefs = context.getSharedPreferences("shared_preferences_util", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun clear() = prefs.edit().clear().apply()
}
