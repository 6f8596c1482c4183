package com.lanvero.imemodule.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key hashing and value encryption for PreferencesManager: keys become SHA-256 hashes, values are
 * AES-GCM encrypted with a random key made on first use and kept in the same preferences file.
 */
public class EncryptionManager {
    private static final String KEY_ENTRY = "encryption_manager_key";
    private static final int IV_LENGTH = 12;

    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();

    public EncryptionManager(Context context, SharedPreferences preferences) throws Exception {
        String entry = getHashed(KEY_ENTRY);
        String stored = preferences.getString(entry, null);
        byte[] key;
        if (stored != null) {
            key = base64Decode(stored);
        } else {
            key = new byte[32];
            mRandom.nextBytes(key);
            preferences.edit().putString(entry, base64Encode(key)).commit();
        }
        mKey = new SecretKeySpec(key, "AES");
    }

    public static String getHashed(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return base64Encode(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String encrypt(String value) throws Exception {
        if (value == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        mRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return base64Encode(out);
    }

    public String decrypt(String value) throws Exception {
        if (value == null) {
            return null;
        }
        byte[] in = base64Decode(value);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
