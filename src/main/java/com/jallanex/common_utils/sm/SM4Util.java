package com.jallanex.common_utils.sm;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SM4 block cipher (GB/T 32907-2016) through Bouncy Castle's JCE provider. The transformation is a
 * JCE one, e.g. "SM4/ECB/PKCS5Padding", or "SM4/CBC/PKCS5Padding" with a 16-byte iv; the key is 16
 * bytes.
 */
public class SM4Util {

    // Passed to Cipher directly, never registered, so Android's own "BC" provider is not replaced.
    private static final Provider PROVIDER = new BouncyCastleProvider();

    /**
     * @return the cipher text, or null on failure
     */
    public static byte[] encrypt(byte[] data, byte[] key, String transformation, byte[] iv) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key, transformation, iv);
    }

    /**
     * @return the plain text, or null on failure (wrong key, bad padding, bad transformation)
     */
    public static byte[] decrypt(byte[] data, byte[] key, String transformation, byte[] iv) {
        return doFinal(Cipher.DECRYPT_MODE, data, key, transformation, iv);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key, String transformation, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation, PROVIDER);
            SecretKeySpec keySpec = new SecretKeySpec(key, "SM4");
            if (iv == null) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
