package com.lanvero.imemodule.manager;

import android.content.Context;

import java.util.HashMap;

/**
 * The keyboard's local (not synced) settings, over PreferencesManager's default preferences;
 * like SyncSharedPreferencesManager, each value is cached as a string after its first read.
 */
public class SharedPreferencesManager {

    private PreferencesManager mPM;
    private HashMap<String, String> mSPData = new HashMap<>();

    public SharedPreferencesManager(Context context) {
        mPM = PreferencesManager.getDefaultSharedPreference(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mSPData.containsKey(key)) {
            defaultValue = Boolean.parseBoolean(mSPData.get(key));
        } else if (mPM != null) {
            defaultValue = mPM.getBoolean(key, defaultValue);
            mSPData.put(key, String.valueOf(defaultValue));
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        if (mSPData.containsKey(key)) {
            defaultValue = Integer.parseInt(mSPData.get(key));
        } else if (mPM != null) {
            defaultValue = mPM.getInt(key, defaultValue);
            mSPData.put(key, String.valueOf(defaultValue));
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        if (mSPData.containsKey(key)) {
            defaultValue = mSPData.get(key);
        } else if (mPM != null) {
            defaultValue = mPM.getString(key, defaultValue);
            mSPData.put(key, defaultValue);
        }
        return defaultValue;
    }

    public void commitBoolean(String key, boolean value) {
        mPM.edit();
        mPM.putBoolean(key, value);
        commitPM(key, value);
    }

    public void commitInt(String key, int value) {
        mPM.edit();
        mPM.putInt(key, value);
        commitPM(key, value);
    }

    public void commitString(String key, String value) {
        mPM.edit();
        mPM.putString(key, value);
        commitPM(key, value);
    }

    private void commitPM(String key, Object value) {
        mPM.commit();
        mSPData.put(key, value == null ? null : String.valueOf(value));
    }
}
