package com.jallanex.common_utils.sm;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 hash (GB/T 32905-2016) over Bouncy Castle.
 */
public class SM3Util {

    /**
     * @param data data
     * @return the 32-byte digest
     */
    public static byte[] hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
