package com.jallanex.common_utils.sm;

import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

/**
 * SM2 public-key operations (GB/T 32918, curve sm2p256v1) over Bouncy Castle. A public key is the
 * point X||Y (64 bytes), with or without the 04 prefix of the uncompressed form.
 */
public class SM2Util {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(),
            CURVE.getN(), CURVE.getH());

    /**
     * 公钥加密
     *
     * @param pubKey public key
     * @param data   plain text
     * @return C1||C3||C2 with C1 as X||Y (64 bytes, no 04 prefix), the chip's cipher text form
     * (its 224-byte limit is 64 + 32 + the 128 bytes it encrypts); null on failure
     */
    public static byte[] encrypt(byte[] pubKey, byte[] data) {
        try {
            SM2Engine engine = new SM2Engine(new SM3Digest(), SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(publicKey(pubKey), new SecureRandom()));
            byte[] out = engine.processBlock(data, 0, data.length);
            // Drop the 04 prefix of C1.
            return Arrays.copyOfRange(out, 1, out.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 公钥验签：SM3 with the default user id (1234567812345678)
     *
     * @param pubKey public key
     * @param data   the signed data
     * @param signRS the signature as r||s (64 bytes)
     * @return whether the signature is valid; false also for a malformed key or signature
     */
    public static boolean verifySign(byte[] pubKey, byte[] data, byte[] signRS) {
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, publicKey(pubKey));
            signer.update(data, 0, data.length);
            return signer.verifySignature(signRS);
        } catch (Exception e) {
            return false;
        }
    }

    private static ECPublicKeyParameters publicKey(byte[] pubKey) {
        byte[] encoded = pubKey;
        if (pubKey.length == 64) {
            encoded = new byte[65];
            encoded[0] = 0x04;
            System.arraycopy(pubKey, 0, encoded, 1, 64);
        }
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(encoded), DOMAIN);
    }
}
