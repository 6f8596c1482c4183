package com.jallanex.security.card;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.util.DebugUtil;

/**
 * Writes each command as a contact on the SIM card through the ICC phonebook provider
 * (content://icc/adn): the command in the contact's name ("tag"), its length in bytes as the
 * number. The previous command's contact is deleted first. The card's answer is read from the
 * SIM's first message, as IccSmsWriter reads it.
 */
public class IccContactStore implements ChannelApi {

    private static final Uri ADN_URI = Uri.parse("content://icc/adn");

    private CommandChannel manager;
    private Context context;

    private SmsManager smsManager = null;
    private String lastTag = null;
    private String lastNumber = null;

    public IccContactStore(CommandChannel manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    private void logTrace(String str) {
        DebugUtil.logDebug("ADN:" + str);
    }

    @Override
    public boolean write(String cmd) {
        if (cmd == null || cmd.length() == 0) return false;
        try {
            if (lastTag != null) {
                context.getContentResolver().delete(ADN_URI,
                        "tag='" + lastTag + "' AND number='" + lastNumber + "'", null);
                lastTag = null;
            }
            ContentValues values = new ContentValues();
            values.put("tag", cmd);
            values.put("number", String.valueOf(cmd.length() / 2));
            if (context.getContentResolver().insert(ADN_URI, values) == null) {
                logTrace("insert failed");
                return false;
            }
            lastTag = cmd;
            lastNumber = values.getAsString("number");
            return true;
        } catch (Exception e) {
            logTrace("write catch " + e);
            return false;
        }
    }

    @Override
    public String read() {
        return IccSmsWriter.readIccMessage(smsManager);
    }

    @Override
    public boolean isAvailable() {
        return context.getPackageManager().resolveContentProvider(ADN_URI.getAuthority(), 0) != null;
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
