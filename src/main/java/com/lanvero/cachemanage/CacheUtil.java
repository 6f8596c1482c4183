package com.lanvero.cachemanage;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small persistent key-value cache: one file per key under files/cache_util, strings as they
 * are and other objects as JSON. get gives "" for a key that holds nothing.
 */
public final class CacheUtil {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> MEMORY = new ConcurrentHashMap<>();
    private static CacheUtilConfig sConfig;
    private static File sDir;
    private static SecretKeySpec sKey;

    private CacheUtil() {
    }

    public static synchronized void init(CacheUtilConfig config) {
        sConfig = config;
        sDir = new File(config.context.getFilesDir(), "cache_util");
        sDir.mkdirs();
        MEMORY.clear();
        sKey = null;
        if (config.encrypt) {
            try {
                sKey = new SecretKeySpec(loadOrCreateKey(), "AES");
            } catch (IOException e) {
                throw new IllegalStateException("CacheUtil key", e);
            }
        }
    }

    public static void put(String key, String value) {
        checkInit();
        synchronized (CacheUtil.class) {
            File file = fileOf(key);
            if (value == null) {
                file.delete();
                MEMORY.remove(key);
                return;
            }
            try {
                write(file, sKey != null ? encrypt(value) : value.getBytes(StandardCharsets.UTF_8));
                if (sConfig.memoryCache) {
                    MEMORY.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Stores the object as its JSON text. */
    public static void put(String key, Object value) {
        put(key, value == null ? null : GSON.toJson(value));
    }

    public static String get(String key) {
        checkInit();
        String value = sConfig.memoryCache ? MEMORY.get(key) : null;
        if (value != null) {
            return value;
        }
        synchronized (CacheUtil.class) {
            File file = fileOf(key);
            if (!file.exists()) {
                return "";
            }
            try {
                byte[] data = read(file);
                value = sKey != null ? decrypt(data) : new String(data, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            if (sConfig.memoryCache) {
                MEMORY.put(key, value);
            }
            return value;
        }
    }

    private static void checkInit() {
        if (sConfig == null) {
            throw new IllegalStateException("CacheUtil.init must run first");
        }
    }

    private static File fileOf(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(sDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        if (!sConfig.preventPowerDelete) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
            out.getFD().sync();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("rename " + tmp);
        }
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] loadOrCreateKey() throws IOException {
        File keyFile = new File(sDir, "key");
        if (keyFile.exists()) {
            return read(keyFile);
        }
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        write(keyFile, key);
        return key;
    }

    private static byte[] encrypt(String value) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, sKey, new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    private static String decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, sKey, new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }
}
