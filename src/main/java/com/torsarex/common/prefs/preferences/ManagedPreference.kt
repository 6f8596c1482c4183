package com.torsarex.common.prefs.preferences

import android.content.SharedPreferences
import com.torsarex.common.prefs.WeakHashSet

/**
 * One typed value in SharedPreferences under [key]. Listeners are held weakly, so callers keep
 * their own reference; AppPrefs calls [fireChange] when the key changes.
 */
abstract class ManagedPreference<T : Any>(
    val sharedPreferences: SharedPreferences,
    val key: String,
    val defaultValue: T
) {
    fun interface OnChangeListener<T> {
        fun onChange(key: String, value: T)
    }

    private val listeners = WeakHashSet<OnChangeListener<T>>()

    abstract fun getValue(): T

    abstract fun setValue(value: T)

    var value: T
        @JvmName("value") get() = getValue()
        @JvmName("value") set(v) = setValue(v)

    fun registerOnChangeListener(listener: OnChangeListener<T>) {
        listeners.add(listener)
    }

    fun unregisterOnChangeListener(listener: OnChangeListener<T>) {
        listeners.remove(listener)
    }

    fun fireChange() {
        val v = getValue()
        listeners.toList().forEach { it.onChange(key, v) }
    }

    interface StringLikeCodec<T : Any> {
        fun encode(x: T): String = x.toString()
        fun decode(raw: String): T?
    }

    class PBool(sharedPreferences: SharedPreferences, key: String, defaultValue: Boolean) :
        ManagedPreference<Boolean>(sharedPreferences, key, defaultValue) {
        override fun getValue() = sharedPreferences.getBoolean(key, defaultValue)
        override fun setValue(value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()
    }

    class PString(sharedPreferences: SharedPreferences, key: String, defaultValue: String) :
        ManagedPreference<String>(sharedPreferences, key, defaultValue) {
        override fun getValue() = sharedPreferences.getString(key, defaultValue) ?: defaultValue
        override fun setValue(value: String) = sharedPreferences.edit().putString(key, value).apply()
    }

    class PInt(sharedPreferences: SharedPreferences, key: String, defaultValue: Int) :
        ManagedPreference<Int>(sharedPreferences, key, defaultValue) {
        override fun getValue() = sharedPreferences.getInt(key, defaultValue)
        override fun setValue(value: Int) = sharedPreferences.edit().putInt(key, value).apply()
    }

    class PLong(sharedPreferences: SharedPreferences, key: String, defaultValue: Long) :
        ManagedPreference<Long>(sharedPreferences, key, defaultValue) {
        override fun getValue() = sharedPreferences.getLong(key, defaultValue)
        override fun setValue(value: Long) = sharedPreferences.edit().putLong(key, value).apply()
    }

    class PFloat(sharedPreferences: SharedPreferences, key: String, defaultValue: Float) :
        ManagedPreference<Float>(sharedPreferences, key, defaultValue) {
        override fun getValue() = sharedPreferences.getFloat(key, defaultValue)
        override fun setValue(value: Float) = sharedPreferences.edit().putFloat(key, value).apply()
    }

    /** Stored as the codec's string; a missing or undecodable value reads as the default. */
    class PStringLike<T : Any>(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: T,
        private val codec: StringLikeCodec<T>
    ) : ManagedPreference<T>(sharedPreferences, key, defaultValue) {
        override fun getValue() =
            sharedPreferences.getString(key, null)?.let { codec.decode(it) } ?: defaultValue
        override fun setValue(value: T) = sharedPreferences.edit().putString(key, codec.encode(value)).apply()
    }
}
