/*
 * Wraps Android SharedPreferences so that keys are stored hashed and values encrypted, using
 * EncryptionManager for both. Instances come from two factories, each bound to a fixed preference
 * file name. Writes pass through the inner Editor, which hashes and encrypts before handing data
 * to the platform editor. Reads hash the key, fetch the value and decrypt it. Non-string types are
 * saved in string form and parsed back on read. The outer put methods share one Editor held in
 * mEditor, so edit() must run before them, and commit() applies the batch.
 */
package com.lanvero.imemodule.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PreferencesManager {
    private SharedPreferences mPreferences;
    private Editor mEditor;
    private EncryptionManager mEncryptionManager;

    private PreferencesManager() {
    }

    static PreferencesManager getDefaultSharedPreference(Context context) {
        return PreferencesManager.getSharedPreference(context, "default_cfg_aar", 4);
    }

    public static PreferencesManager getSyncSharedPreference(Context context) {
         return PreferencesManager.getSharedPreference(context, "sync_user_cfg_aar", 4);
    }

    /**
     * Returns null when context is null, or when opening the preferences or building the
     * EncryptionManager throws; callers must check for null.
     */
    private static PreferencesManager getSharedPreference(Context context, String name, int mode) {
        if (context != null) {
            try {
                PreferencesManager userCfgSharedPreference = new PreferencesManager();
                userCfgSharedPreference.mPreferences = context.getSharedPreferences(name, mode);
                userCfgSharedPreference.mEncryptionManager = new EncryptionManager(context, userCfgSharedPreference.mPreferences);
                return userCfgSharedPreference;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Applies the edits pending in mEditor and removes no entries. When no Editor exists yet it
     * creates one first, so that apply has nothing queued.
     */
    public void clear() {
        if (this.mEditor != null) {
            apply(this.mEditor);
        } else if (this.mPreferences != null) {
            this.edit();
            apply(this.mEditor);
        }

    }

    /**
     * Writes at once through a new platform editor, separate from any batch in mEditor; the key is
     * hashed so it matches the stored form.
     */
    public void remove(String key) {
        try {
            String hashedKey = EncryptionManager.getHashed(key);
            this.mPreferences.edit().remove(hashedKey).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keys in the returned map are the stored hashed keys as read; only the values are decrypted.
     * An entry whose value is not a String, such as a string set, fails the cast and is skipped
     * with a printed stack trace. An entry that fails to decrypt is skipped the same way.
     */
    public Map<String, ?> getAll() {
        Map<String, ?> map = this.mPreferences.getAll();
        Map<String, Object> result = new HashMap(map.size());
        if (map.size() > 0) {
            Iterator keyIterator = map.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();

                try {
                    String value = (String) map.get(key);
                    result.put(key, this.mEncryptionManager.decrypt(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public void putBoolean(String key, boolean value) {
        // Goes through the batch Editor, so edit() must have been called first; otherwise mEditor
        // is null.
        this.putString(key, Boolean.toString(value));
    }

    public void putInt(String key, int value) {
        // Delegates to the Editor, which stores the number as encrypted text under a hashed key.
        // For example, 42 becomes the text "42" before encryption, and getInt parses it back.
        this.mEditor.putInt(key, value);
    }

    public void putFloat(String key, float value) {
        this.mEditor.putFloat(key, value);
    }

    public void putLong(String key, long value) {
        this.mEditor.putLong(key, value);
    }

    public void putString(String key, String value) {
        this.mEditor.putString(key, value);
    }

    /**
     * Uses the platform apply, which writes in the background. mEditor is not reset, so later puts
     * keep adding to the same Editor.
     */
    public void commit() {
        if (this.mEditor != null) {
            apply(this.mEditor);
        }

    }

    /**
     * Creates the batch Editor at most once, and only when preferences exist; repeated calls keep
     * the same one.
     */
    public void edit() {
        if (this.mEditor == null && this.mPreferences != null) {
            this.mEditor = this.new Editor();
        }

    }

    private static void apply(Editor editor) {
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        try {
            String hashedKey = EncryptionManager.getHashed(key);
            // A missing key returns the default. So does any failure while hashing or decrypting,
            // which is printed and swallowed.
            String value = this.mPreferences.getString(hashedKey, (String) null);
            if (value != null) {
                return this.mEncryptionManager.decrypt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            String hashedKey = EncryptionManager.getHashed(key);
            // Each member is decrypted on its own, matching how Editor.putStringSet encrypted them
            // one by one; the result is a HashSet and keeps no order.
            Set<String> set = this.mPreferences.getStringSet(hashedKey, (Set) null);
            if (set != null) {
                Set<String> result = new HashSet(set.size());
                Iterator itemIterator = set.iterator();

                while (itemIterator.hasNext()) {
                    String item = (String) itemIterator.next();
                    result.add(this.mEncryptionManager.decrypt(item));
                }

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        // Parses the decrypted text. A stored value that is not a valid int throws
        // NumberFormatException instead of returning the default.
        String strValue = this.getString(key, (String) null);
        if (strValue != null) {
            return Integer.parseInt(strValue);
        } else {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String strValue = this.getString(key, (String) null);
        if (strValue != null) {
            return Long.parseLong(strValue);
        } else {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        String strValue = this.getString(key, (String) null);
        if (strValue != null) {
            return Float.parseFloat(strValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean gives false for any text other than "true" in any case, so a malformed
     * value reads as false, not as the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String strValue = this.getString(key, (String) null);
        if (strValue != null) {
            return Boolean.parseBoolean(strValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Editor.putBytes stores bytes as Base64 text; a missing key returns null.
     */
    public byte[] getBytes(String key) {
        String strValue = this.getString(key, (String) null);
        if (strValue != null) {
            return EncryptionManager.base64Decode(strValue);
        } else {
            return null;
        }
    }

    /**
     * Callers pass the original key, which is hashed before the lookup; an error while hashing
     * gives false.
     */
    public boolean contains(String key) {
        try {
            String hashedKey = EncryptionManager.getHashed(key);
            return this.mPreferences.contains(hashedKey);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Implements the platform Editor interface by forwarding to a real editor and transforming
     * keys and values on the way.
     */
    public class Editor implements android.content.SharedPreferences.Editor {
        /**
         * Built when the Editor is constructed, so mPreferences must already be set; edit() checks
         * this.
         */
        SharedPreferences.Editor mEditor = PreferencesManager.this.mPreferences.edit();

        public Editor() {
        }

        public android.content.SharedPreferences.Editor putString(String key, String value) {
            try {
                String hashedKey = EncryptionManager.getHashed(key);
                String encryptedValue = PreferencesManager.this.mEncryptionManager.encrypt(value);
                // On failure nothing is written for this key; the stack trace is printed and this
                // is still returned so chained calls go on.
                this.mEditor.putString(hashedKey, encryptedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }

        public android.content.SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            try {
                String hashedKey = EncryptionManager.getHashed(key);
                // A null values set throws here; the exception is caught and nothing is written.
                Set<String> set = new HashSet(values.size());
                Iterator itemIterator = values.iterator();

                while (itemIterator.hasNext()) {
                    String item = (String) itemIterator.next();
                    set.add(PreferencesManager.this.mEncryptionManager.encrypt(item));
                }

                this.mEditor.putStringSet(hashedKey, set);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }

        public android.content.SharedPreferences.Editor putInt(String key, int value) {
            return this.putString(key, Integer.toString(value));
        }

        public android.content.SharedPreferences.Editor putLong(String key, long value) {
            return this.putString(key, Long.toString(value));
        }

        public android.content.SharedPreferences.Editor putFloat(String key, float value) {
            return this.putString(key, Float.toString(value));
        }

        public android.content.SharedPreferences.Editor putBoolean(String key, boolean value) {
            return this.putString(key, Boolean.toString(value));
        }

        public android.content.SharedPreferences.Editor putBytes(String key, byte[] bytes) {
            // A null array removes the key instead of storing it, so a later getBytes returns
            // null.
            return bytes != null ? this.putString(key, EncryptionManager.base64Encode(bytes)) : this.remove(key);
        }

        public android.content.SharedPreferences.Editor remove(String key) {
            try {
                String hashedKey = EncryptionManager.getHashed(key);
                this.mEditor.remove(hashedKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }

        public android.content.SharedPreferences.Editor clear() {
            // Forwards directly without hashing, so every stored entry is cleared.
            this.mEditor.clear();
            return this;
        }

        public boolean commit() {
            // commit writes synchronously and reports success, while apply returns at once and
            // writes in the background.
            return this.mEditor.commit();
        }

        public void apply() {
            this.mEditor.apply();
        }
    }
}
