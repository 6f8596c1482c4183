package com.jallanex.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.jallanex.security.util.DebugUtil;

@RunWith(RobolectricTestRunner.class)
public class SafetyCardTest {

    @Test
    public void sm4DecryptReturnsWhatSm4Encrypted() {
        byte[] key = DebugUtil.hexToBytes("0123456789ABCDEFFEDCBA9876543210");
        byte[] text = "加密的消息 encrypted text".getBytes(StandardCharsets.UTF_8);

        byte[] cipher = SafetyCard.sm4Encrypt(text, key, "SM4/ECB/PKCS5Padding", null);

        assertFalse(java.util.Arrays.equals(text, cipher));
        assertArrayEquals(text, SafetyCard.sm4Decrypt(cipher, key, "SM4/ECB/PKCS5Padding", null));
    }

    @Test
    public void sm3HashOfAbcIsTheStandardVector() {
        // GB/T 32905-2016, example 1
        byte[] hash = SafetyCard.SM3Hash("abc".getBytes(StandardCharsets.US_ASCII));

        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0",
                DebugUtil.bytesToHex(hash));
    }

    @Test
    public void cardCallsWithoutSecureElementFail() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM, so openChannel goes on to the card; the OMAPI stand-in has no secure element.
        Shadows.shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        SafetyCard card = new SafetyCard(context);

        assertFalse(card.openChannel());
        assertNull(card.getRandom(8));
        assertEquals("0000", card.getChannelType());
    }
}
