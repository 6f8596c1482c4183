package com.jallanex.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.Before;
import org.junit.Test;

import com.jallanex.common_utils.sm.SM2Util;

public class SM2UtilTest {

    private ECPrivateKeyParameters privateKey;
    private byte[] publicKey;

    @Before
    public void generateKeyPair() {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        privateKey = (ECPrivateKeyParameters) pair.getPrivate();
        publicKey = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
    }

    @Test
    public void privateKeyDecryptsWhatEncryptProduced() throws Exception {
        byte[] text = "SM2 plain text".getBytes(StandardCharsets.UTF_8);

        byte[] cipher = SM2Util.encrypt(publicKey, text);

        // C1 (64) + C3 (32) + C2; the 04 prefix of C1 is put back for Bouncy Castle
        assertEquals(64 + 32 + text.length, cipher.length);
        byte[] withPrefix = new byte[cipher.length + 1];
        withPrefix[0] = 0x04;
        System.arraycopy(cipher, 0, withPrefix, 1, cipher.length);
        SM2Engine engine = new SM2Engine(new SM3Digest(), SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey);
        assertArrayEquals(text, engine.processBlock(withPrefix, 0, withPrefix.length));
    }

    @Test
    public void verifySignAcceptsOnlyTheSignedData() throws Exception {
        byte[] data = "signed data".getBytes(StandardCharsets.UTF_8);
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithRandom(privateKey, new SecureRandom()));
        signer.update(data, 0, data.length);
        byte[] signRS = signer.generateSignature();

        assertTrue(SM2Util.verifySign(publicKey, data, signRS));
        assertFalse(SM2Util.verifySign(publicKey, "other data".getBytes(StandardCharsets.UTF_8), signRS));
    }
}
