package com.jallanex.security.card;

import android.content.Context;
import android.telephony.SmsManager;

import java.lang.reflect.Method;

import com.jallanex.security.codec.HexUtil;
import com.jallanex.security.util.DebugUtil;

/**
 * Like IccSmsWriter, but stores each command as a new message on the SIM card
 * (SmsManager.copyMessageToIcc, a hidden method called by reflection) instead of overwriting
 * record 1.
 */
public class SimSmsWriter extends IccSmsWriter {

    public SimSmsWriter(CommandChannel manager, Context context) {
        super(manager, context);
    }

    @Override
    public boolean write(String cmd) {
        if (cmd == null || cmd.length() == 0) return false;
        try {
            Method method = SmsManager.class.getMethod("copyMessageToIcc", byte[].class, byte[].class, int.class);
            // No service centre address: the message only goes to the card.
            return (Boolean) method.invoke(smsManager, null, HexUtil.toBytes(frame(cmd)),
                    SmsManager.STATUS_ON_ICC_UNREAD);
        } catch (Exception e) {
            DebugUtil.logDebug("SMS:copyMessageToIcc catch " + e);
            return false;
        }
    }
}
