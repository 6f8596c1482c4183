package com.jallanex.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.card.CommandChannel;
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

    @Test
    public void channelSendsTheAskedCommandAgainWhenTheCardFailsOrHasNoAnswerYet() {
        Card card = new Card();
        CommandChannel channel = channelTo(card);
        assertTrue(channel.writeCommand("1001"));
        // a write that fails on a fresh channel is tried once more
        card.failingWrites = 1;
        assertTrue(channel.writeCommand("1002"));
        assertEquals(Arrays.asList("1001", "1002"), card.written);
        // no answer yet on a fresh channel: the command goes out again and its answer is read
        card.state = 0;
        card.emptyReads = 1;
        assertTrue(channel.readCommand().contains("1002"));
        assertEquals(Arrays.asList("1001", "1002", "1002"), card.written);
    }

    @Test
    public void aReadThatHangsPastItsTimeoutDoesNotHoldUpTheNextCommand() {
        Card card = new Card();
        CommandChannel channel = channelTo(card);
        assertTrue(channel.writeCommand("1001"));
        card.hangingReads = 1;
        // the read gives up after its 10 s timeout; the device's own channels have no card either
        assertNull(channel.readCommand());
        channel.setCurrent(card);
        assertTrue(channel.writeCommand("1002"));
    }

    /** A command channel as UCardChannel opens it, with the test's card as the current channel. */
    private static CommandChannel channelTo(Card card) {
        CommandChannel channel = new CommandChannel(RuntimeEnvironment.getApplication());
        channel.detectChannels(0);
        channel.setCurrent(card);
        return channel;
    }

    /** A card that answers the last command it was sent, framed as the card frames it. */
    private static class Card implements ChannelApi {
        final List<String> written = new ArrayList<>();
        int state = 0;
        int failingWrites = 0;
        int emptyReads = 0;
        int hangingReads = 0;

        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        public int getPriority() { return -1; }
        public void setEnabled(boolean enabled) { }
        public boolean isAvailable() { return true; }
        public ChannelApi getPrimary() { return this; }
        public ChannelApi getAlternate() { return this; }
        public void close() { }

        public boolean write(String command) {
            if (failingWrites > 0) {
                failingWrites--;
                return false;
            }
            written.add(command);
            return true;
        }

        public String read() {
            if (hangingReads > 0) {
                hangingReads--;
                try {
                    Thread.sleep(120_000);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (emptyReads > 0) {
                emptyReads--;
                return null;
            }
            return "FEFEF806" + written.get(written.size() - 1) + "0100000000";
        }
    }
}
