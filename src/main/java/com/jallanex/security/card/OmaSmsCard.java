package com.jallanex.security.card;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.codec.HexUtil;
import com.jallanex.security.util.DebugUtil;

public class OmaSmsCard implements ChannelApi{

    private String logTag = "ucard";

    private CommandChannel manager;
    private Context context;

    private SmsManager smsManager = null;
    private Method getAllMessagesMethod = null;
    private SEService seService = null;
    private boolean usable = true;
    private Channel channel = null;

    public OmaSmsCard(CommandChannel manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    private byte[] extractPdu(SmsMessage message) {
        if (message == null) {
            return null;
        }
        byte[] pdu = message.getPdu();
        if (pdu != null) {
            return pdu;
        }

        byte[] pud = message.getUserData();
        BigInteger bigInt = new BigInteger(pud);
        bigInt = bigInt.shiftLeft(3);

        return bigInt.toByteArray();
    }

    private byte[] transmitApdu(byte[] cmd) {
        logTrace("transmit ");
        if (!usable)
            return null;
        try {
            logTrace("transmit Data" + cmd + "begin");
            byte[] r = this.channel.transmit(cmd);
            logTrace("transmit Data" + cmd + "end");
            return r;
        } catch (Exception e) {
            Log.e("ucard", e.toString() + "cmd:" + HexUtil.toHex(cmd));
            logTrace("transmit catch" + e.toString() + "cmd:"
                    + HexUtil.toHex(cmd));
        }
        return null;
    }

    private void logString(String str) {
        DebugUtil.logDebug("" + str);
    }

    private void logTrace(String str) {
        DebugUtil.logDebug("" + str);
    }

    private void logSms(String str) {
        DebugUtil.logDebug("SMS:" + str);
    }

    private ArrayList<SmsMessage> getAllMessages() {
        ArrayList<SmsMessage> std = new ArrayList<SmsMessage>();
        try {
            logSms("_getAllMessagesFromIcc");
            std = (ArrayList<SmsMessage>) this.getAllMessagesMethod.invoke(
                    smsManager, new Object[0]);
            if (std != null)
                logSms("_getAllMessagesFromIcc objects.size:" + std.size());
            std.size();
        } catch (Exception e) { 
            if (e instanceof InvocationTargetException)
                Log.e(logTag, ((InvocationTargetException) e)
                        .getTargetException().toString());
            else
                Log.e(logTag, e.toString());
            logSms("_getAllMessagesFromIcc catch");
            std = new ArrayList<SmsMessage>();
        }
        return std;
    }

    private void closeChannel() {
        if (null != this.channel) {
            this.channel.close();
        }
    }

    private void openChannel() {
        try {
            if ((this.seService != null) && (this.seService.isConnected())) {
                Reader[] readers = this.seService.getReaders();
                if (readers.length < 1) {
                    logTrace("readers.length < 1");
                    return;
                }

                for (Reader item : readers) {
                    try {
                        if (item == null) continue;

                        Session session = item.openSession();
                        if (session == null)
                            continue;
                        try {
                            this.channel = session.openLogicalChannel(new byte[0]);
                            if (this.channel == null || this.channel.isClosed()) {
                                if (this.channel == null) {
                                    logTrace("mChannel == null");
                                }
                                if (this.channel.isClosed()) {
                                    logTrace("mChannel.isClosed()");
                                }
                            } else {
                                this.usable = true;
                                manager.setCurrent(this);
                                logTrace("SIM Helper default openLogicalChannel ok");
                                return;
                            }
                        } catch (Exception channelError) {
                            logTrace("SIM Helper default openLogicalChannel fail var5");
                            logTrace(channelError.getMessage());
                            channelError.printStackTrace();
                            if (this.channel != null) {
                                this.channel.close();
                            }
                        }
                    } catch (Exception sessionError) {
                        logTrace("SIM Helper default openLogicalChannel fail var4");
                        logString(sessionError.getMessage());
                        sessionError.printStackTrace();
                    }
                }
            } else {
                logTrace("mSeService."
                        + (this.seService == null ? "null" : Boolean.valueOf(this.seService.isConnected())));
            }

            this.usable = false;
        } catch (Exception e) {
            logTrace("SIM Helper default openLogicalChannel fail var6");
            this.usable = false;
        }

    }

    @Override
    public void close() {
        closeChannel();
        if((seService != null) && (seService.isConnected())){
            seService.shutdown();
        }
    }

    @Override
    public void setState(int i) {
    }

    @Override
    public void setEnabled(boolean flag) {
    }

    @Override
    public boolean write(String cmd) {
        if (cmd == null) return false;
        if (cmd.length() == 0) return false;
        if (cmd.length() % 2 == 1) cmd += "";
        if (cmd.length() / 2 > 200) {
            return false;
        }
        if (usable) {
                logTrace("writeCMDSmall isOMAMode");
                String cs = "";
                cs += HexUtil.toHexByte(cmd.length() / 2);
                cs += cmd;

                String str = "";
                str += HexUtil.toHexByte(cs.length() / 2);
                str += cs;

                byte[] response = transmitApdu(HexUtil.toBytes(str));
                if (response == null) {
                    return false;
                }
                else {
                    manager.setPrefix("");
                    return true;
                }
        }
        return false;
    }

    @Override
    public String read() {
        String res = "";
        if (usable) {
            logTrace("Default OMA readCMD");
            logTrace("Default OMA readCMD begin");
            byte[] cnt = transmitApdu(HexUtil.toBytes(""));
            logTrace("Default OMA readCMD end");
            if (cnt == null) {
                logTrace("null");
                return "";
            }
            logTrace(HexUtil.toHex(cnt));
            return HexUtil.toHex(cnt);
        }
        logSms("Default getAllMessagesFromIcc readCMD");
        ArrayList<SmsMessage> messages = getAllMessages();
        if (messages == null) {
            logSms("readCMD messages == null");
            return "";
        } else if (messages.size() == 0) {
            logSms("readCMD messages.size() == 0");
            return "";
        } else {
            SmsMessage message = messages.get(0);
            if (message == null) {
                logSms("readCMD message == null");
                return "";
            } else {
                byte[] pdu = extractPdu(message);
                if (pdu != null) {
                    res = HexUtil.toHex(pdu);
                }
                logSms("readCMD message.getPdu" + res);
                return res;
            }
        }
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public ChannelApi getAlternate() {
        return getPrimary();
    }

    @Override
    public int getState() {
        return -1;
    }

    @Override
    public boolean isAvailable() {
        if(manager.debug) return false;
        try{
            Class.forName("org.simalliance.openmobileapi.SEService");
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ChannelApi getPrimary() {
        smsManager = SmsManager.getDefault();
        try {
            Class.forName("org.simalliance.openmobileapi.SEService");
        } catch (Exception e){
            usable = false;
        }
        logTrace("" + usable);
        if ("".equals(Build.MODEL))
            usable = false;
        if (usable) {
            try {
                if ((this.seService == null) || (!this.seService.isConnected())) {
                    this.seService = new SEService(context, new SEService.CallBack() {
                        public void serviceConnected(SEService service) {
                            OmaSmsCard.this.logTrace("serviceConnected...");
                            OmaSmsCard.this.manager.setSeService(DebugUtil.getFieldValue(SEService.class, "mSmartcardService", service));
                            try {
                                OmaSmsCard.this.logTrace("f openLogicalChannel begin");
                                OmaSmsCard.this.openChannel();
                                OmaSmsCard.this.logTrace("f openLogicalChannel begin");
                            } catch (Exception e) {
                                OmaSmsCard.this.usable = false;
                            }
                        }
                    });
                    DebugUtil.setFieldValue(this.seService.getClass(), "mSmartcardService", this.seService, this.manager.getSeService());
                }
                usable = false;
                openChannel();
                logTrace("" + usable);
            } catch (Exception e){
                logTrace("" + e.getMessage());
                e.printStackTrace();
            }
        }
        return this;
    }
}
