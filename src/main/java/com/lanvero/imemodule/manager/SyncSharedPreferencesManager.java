/*
 * Puts an in-memory string cache in front of the preference store obtained from
 * PreferencesManager.getSyncSharedPreference. Each typed getter first looks in mSPData and parses
 * the cached string. On a miss it reads the store and caches the result with String.valueOf, so
 * later reads of that key no longer touch the store. Each write calls edit(), then the typed put,
 * then commits through commitPM, which also refreshes the cache, so edit must come before any put.
 * getAll reads the store directly and does not see the cache.
 */
package com.lanvero.imemodule.manager;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSharedPreferencesManager {

    private PreferencesManager mSyncPM;
    /**
     * Keyed by preference name; every value is held in its string form whatever its type, and the
     * typed getters parse it back.
     */
    private HashMap<String, String> mSPData = new HashMap<>();
    private boolean needSync;

    public SyncSharedPreferencesManager(Context context) {
        mSyncPM = PreferencesManager.getSyncSharedPreference(context);
    }

    public SyncSharedPreferencesManager setNeedSync(boolean needSync) {
        this.needSync = needSync;
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other cached
        // text reads as false. If the store is null and the key is not cached, the default is
        // returned and nothing is cached.
        if (mSPData.containsKey(key)) {
            defaultValue = Boolean.parseBoolean(mSPData.get(key));
        } else if (mSyncPM != null) {
            defaultValue = mSyncPM.getBoolean(key, defaultValue);
            mSPData.put(key, String.valueOf(defaultValue));
        }

        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        if (mSPData.containsKey(key)) {
            defaultValue = Float.parseFloat(mSPData.get(key));
        } else if (mSyncPM != null) {
            defaultValue = mSyncPM.getFloat(key, defaultValue);
            mSPData.put(key, String.valueOf(defaultValue));
        }

        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        if (mSPData.containsKey(key)) {
            String val = mSPData.get(key);
            // A cached value in exponent form such as "1E+3" fails parseInt, and BigDecimal then
            // turns it into "1000", which parses. A fraction such as "1.5" stays "1.5" and still
            // throws.
            try {
                defaultValue = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                // 非普通整数格式时先转为普通数字串再解析
                defaultValue = Integer.parseInt(new BigDecimal(val).toPlainString());
            }
        } else if (mSyncPM != null) {
            defaultValue = mSyncPM.getInt(key, defaultValue);
            mSPData.put(key, String.valueOf(defaultValue));
        }

        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        if (mSPData.containsKey(key)) {
            String val = mSPData.get(key);
            try {
                defaultValue = Long.parseLong(val);
            } catch (NumberFormatException e) {
                // 非普通整数格式时先转为普通数字串再解析
                defaultValue = Long.parseLong(new BigDecimal(val).toPlainString());
            }
        } else if (mSyncPM != null) {
            defaultValue = mSyncPM.getLong(key, defaultValue);
            mSPData.put(key, String.valueOf(defaultValue));
        }

        return defaultValue;
    }

    public String getString(String key, String defaultValue) {

        JSONObject object = new JSONObject();
        try {
            object.put(key, defaultValue);
            object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mSPData.containsKey(key)) {
            defaultValue = mSPData.get(key);
        } else if (mSyncPM != null) {
            defaultValue = mSyncPM.getString(key, defaultValue);
            // A null default with no stored value caches null. containsKey is then true, so that
            // null keeps being returned without asking the store again.
            mSPData.put(key, defaultValue);
        }

        return defaultValue;
    }

    public void commitBoolean(final String key, final boolean value) {
        mSyncPM.edit();

        mSyncPM.putBoolean(key, value);
        commitPM(key, value);
    }

    public void commitInt(final String key, final int value) {
        mSyncPM.edit();

        mSyncPM.putInt(key, value);
        commitPM(key, value);
    }

    public void commitFloat(final String key, final float value) {
        mSyncPM.edit();

        mSyncPM.putFloat(key, value);
        commitPM(key, value);
    }

    public void commitLong(final String key, final long value) {
        mSyncPM.edit();

        mSyncPM.putLong(key, value);
        commitPM(key, value);
    }

    public void commitString(final String key, final String value) {
        mSyncPM.edit();

        mSyncPM.putString(key, value);
        commitPM(key, value);
    }

    public Map<String, ?> getAll() {
        return mSyncPM.getAll();
    }

    public void clear() {
        mSyncPM.edit();

        mSyncPM.clear();
        mSPData.clear();
    }

    /**
     * Every entry is cached as a string, but only Integer, Long, Float, String and Boolean values
     * are written to the store. Any other type, such as Double, lives only in the cache. All the
     * puts share the single commit in commitPMList.
     */
    public void commitList(Map<String, Object> datas) {
        mSyncPM.edit();
        for (Map.Entry<String, Object> entry : datas.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            mSPData.put(key, String.valueOf(value));
            if (value instanceof Integer) {
                mSyncPM.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                mSyncPM.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                mSyncPM.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                mSyncPM.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                mSyncPM.putBoolean(key, (Boolean) value);
            }
        }
        commitPMList(datas);
    }

    public void remove(String key) {
        mSyncPM.edit();

        mSyncPM.remove(key);
        mSPData.remove(key);
    }

    private void commitPM(String key, Object value) {
        // The commit runs before the cache update, so the cache holds the new value only after the
        // store has been written.
        mSyncPM.commit();
        mSPData.put(key, String.valueOf(value));
        if (needSync) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(key, value);
        }
    }

    private void commitPMList(Map<String, Object> datas) {
        mSyncPM.commit();
    }

}
