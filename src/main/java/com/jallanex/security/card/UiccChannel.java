package com.jallanex.security.card;

import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.codec.HexUtil;
import com.jallanex.security.util.DebugUtil;

/**
 * Writes each command into SMS record 1 of the SIM card and reads the card's answer back from it,
 * with ISO 7816 record commands on a logical channel that TelephonyManager opens to the UICC
 * (this needs carrier privileges). The record holds what IccSmsWriter stores through SmsManager.
 */
public class UiccChannel implements ChannelApi {

    // EF_SMS under DF_TELECOM (3GPP TS 51.011), as a path from the MF
    private static final String EF_SMS_PATH = "7F106F3C";
    // an EF_SMS record: the status byte and 175 bytes
    private static final int RECORD_LENGTH = 176;

    private static final int INS_SELECT = 0xA4;
    private static final int INS_READ_RECORD = 0xB2;
    private static final int INS_UPDATE_RECORD = 0xDC;

    private Context context;

    private TelephonyManager telephonyManager = null;
    private int channel = IccOpenLogicalChannelResponse.INVALID_CHANNEL;

    public UiccChannel(CommandChannel manager, Context context) {
        this.context = context;
    }

    private void logTrace(String str) {
        DebugUtil.logDebug("UICC:" + str);
    }

    // the class byte carries the logical channel number (ISO 7816-4)
    private int cla() {
        return channel < 4 ? channel : 0x40 | (channel - 4);
    }

    private String transmit(int ins, int p1, int p2, int p3, String data) {
        try {
            String response = telephonyManager.iccTransmitApduLogicalChannel(channel, cla(), ins, p1, p2, p3, data);
            logTrace("transmit " + Integer.toHexString(ins) + " : " + response);
            return response;
        } catch (Exception e) {
            logTrace("transmit catch " + e);
            return null;
        }
    }

    // the response ends with the status word 9000
    private boolean succeeded(String response) {
        return response != null && response.toUpperCase(Locale.US).endsWith("9000");
    }

    @Override
    public boolean write(String cmd) {
        if (cmd == null || cmd.length() == 0) return false;
        if (channel == IccOpenLogicalChannelResponse.INVALID_CHANNEL) return false;

        StringBuilder record = new StringBuilder();
        record.append(HexUtil.toHexByte(SmsManager.STATUS_ON_ICC_UNREAD));
        record.append(IccSmsWriter.frame(cmd));
        if (record.length() > RECORD_LENGTH * 2) return false;
        while (record.length() < RECORD_LENGTH * 2) {
            record.append("FF");
        }
        // UPDATE RECORD 1, absolute mode
        return succeeded(transmit(INS_UPDATE_RECORD, 1, 0x04, RECORD_LENGTH, record.toString()));
    }

    @Override
    public String read() {
        if (channel == IccOpenLogicalChannelResponse.INVALID_CHANNEL) return "";
        // READ RECORD 1, absolute mode
        String response = transmit(INS_READ_RECORD, 1, 0x04, RECORD_LENGTH, null);
        return succeeded(response) ? response : "";
    }

    @Override
    public boolean isAvailable() {
        return context.getSystemService(Context.TELEPHONY_SERVICE) != null;
    }

    /**
     * Opens the logical channel and selects EF_SMS on it.
     *
     * @return this, or null when the card cannot be reached this way
     */
    @Override
    public ChannelApi getPrimary() {
        if (channel != IccOpenLogicalChannelResponse.INVALID_CHANNEL) {
            return this;
        }
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // No AID: a channel to the card's default selection, as OmaSmsCard opens it.
            IccOpenLogicalChannelResponse response = telephonyManager.iccOpenLogicalChannel("");
            if (response == null || response.getStatus() != IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
                logTrace("open failed " + response);
                return null;
            }
            channel = response.getChannel();
        } catch (Exception e) {
            logTrace("open catch " + e);
            return null;
        }
        // SELECT by path from the MF, no data returned
        if (!succeeded(transmit(INS_SELECT, 0x08, 0x0C, EF_SMS_PATH.length() / 2, EF_SMS_PATH))) {
            close();
            return null;
        }
        return this;
    }

    @Override
    public ChannelApi getAlternate() {
        return getPrimary();
    }

    @Override
    public void close() {
        if (channel == IccOpenLogicalChannelResponse.INVALID_CHANNEL) return;
        try {
            telephonyManager.iccCloseLogicalChannel(channel);
        } catch (Exception e) {
            logTrace("close catch " + e);
        }
        channel = IccOpenLogicalChannelResponse.INVALID_CHANNEL;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public int getState() {
        return -1;
    }

    @Override
    public void setState(int state) {
    }

    @Override
    public void setEnabled(boolean flag) {
    }
}
