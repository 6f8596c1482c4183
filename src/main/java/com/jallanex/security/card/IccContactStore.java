package com.jallanex.security.card;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.jallanex.security.util.DebugUtil;

/**
 * Writes each command as a contact on the SIM card through the ICC phonebook provider
 * (content://icc/adn): the command in the contact's name ("tag"), its length in bytes as the
 * number. The previous command's contact is deleted first. The card's answer is read from the
 * SIM's first message, as IccSmsWriter reads it.
 */
public class IccContactStore extends IccSmsWriter {

    private static final Uri ADN_URI = Uri.parse("content://icc/adn");

    private String lastTag = null;

    public IccContactStore(CommandChannel manager, Context context) {
        super(manager, context);
    }

    // the command's length in bytes, stored as the contact's number
    private static String number(String cmd) {
        return String.valueOf(cmd.length() / 2);
    }

    private void logTrace(String str) {
        DebugUtil.logDebug("ADN:" + str);
    }

    @Override
    public boolean write(String cmd) {
        if (cmd == null || cmd.length() == 0) return false;
        try {
            if (lastTag != null) {
                // the ICC provider reads the values from the selection itself and ignores selection arguments
                context.getContentResolver().delete(ADN_URI, "tag='" + lastTag + "' AND number='" + number(lastTag) + "'", null);
                lastTag = null;
            }
            ContentValues values = new ContentValues();
            values.put("tag", cmd);
            values.put("number", number(cmd));
            if (context.getContentResolver().insert(ADN_URI, values) == null) {
                logTrace("insert failed");
                return false;
            }
            lastTag = cmd;
            return true;
        } catch (Exception e) {
            logTrace("write catch " + e);
            return false;
        }
    }

    @Override
    public boolean isAvailable() {
        return context.getPackageManager().resolveContentProvider(ADN_URI.getAuthority(), 0) != null;
    }
}
