package com.jallanex.security.card;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.lang.reflect.Method;
import java.util.List;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.codec.HexUtil;
import com.jallanex.security.util.DebugUtil;

/**
 * Writes each command into SMS record 1 of the SIM card (SmsManager.updateMessageOnIcc) and reads
 * the card's answer from the SIM's first message (SmsManager.getAllMessagesFromIcc). Both are
 * hidden SmsManager methods, called by reflection as OppoSmsCard does.
 */
public class IccSmsWriter implements ChannelApi {

    Context context;

    SmsManager smsManager = null;

    public IccSmsWriter(CommandChannel manager, Context context) {
        this.context = context;
    }

    /**
     * The command framed as OppoSmsCard.writePdu frames it: FEFEF80101, the length byte, the
     * command.
     */
    static String frame(String cmd) {
        return "FEFEF80101" + HexUtil.toHexByte(cmd.length() / 2) + cmd;
    }

    /**
     * The PDU of the SIM's first message in hex, or "" when there is none.
     */
    static String readIccMessage(SmsManager smsManager) {
        try {
            Method method = SmsManager.class.getMethod("getAllMessagesFromIcc");
            List<?> messages = (List<?>) method.invoke(smsManager);
            if (messages == null || messages.isEmpty() || messages.get(0) == null) {
                DebugUtil.logDebug("SMS:readCMD no message");
                return "";
            }
            byte[] pdu = ((SmsMessage) messages.get(0)).getPdu();
            return pdu == null ? "" : HexUtil.toHex(pdu);
        } catch (Exception e) {
            DebugUtil.logDebug("SMS:getAllMessagesFromIcc catch " + e);
            return "";
        }
    }

    @Override
    public boolean write(String cmd) {
        if (cmd == null || cmd.length() == 0) return false;
        try {
            Method method = SmsManager.class.getMethod("updateMessageOnIcc", int.class, int.class, byte[].class);
            return (Boolean) method.invoke(smsManager, 1, SmsManager.STATUS_ON_ICC_UNREAD,
                    HexUtil.toBytes(frame(cmd)));
        } catch (Exception e) {
            DebugUtil.logDebug("SMS:updateMessageOnIcc catch " + e);
            return false;
        }
    }

    @Override
    public String read() {
        return readIccMessage(smsManager);
    }

    @Override
    public boolean isAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public ChannelApi getPrimary() {
        smsManager = SmsManager.getDefault();
        return this;
    }

    @Override
    public ChannelApi getAlternate() {
        return getPrimary();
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

    @Override
    public void close() {
    }
}
