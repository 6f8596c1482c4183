package com.jallanex.security.card;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.codec.HexUtil;
import com.jallanex.security.util.DebugUtil;

public class OppoSmsCard implements ChannelApi {
    // digit codes indexed by the value of a hex character ('x' maps to 16)
    private static final String[] DIGIT_CODES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "90", "91", "92", "93",
            "94", "95", "96", "9"};

    private String logTag = "sampleuser";

    private CommandChannel manager;
    private Context context;

    private SmsManager smsManager = null;
    private Method updateMessageMethod = null;
    private Method getAllMessagesMethod = null;
    private Method getSmscMethod = null;
    private Method setSmscMethod = null;
    private Class<?> smsManagerClass = null;
    private String smscAddress = null;
    private boolean iccWritable = true;

    public int mode = 0;

    private String tagKey = "tag";

    private boolean skipUpdate = false;

    public OppoSmsCard(CommandChannel manager, Context context) {
        this.context = context;
        this.manager = manager;
    }

    private char hexValue(char ch) {
        char value;
        if ((ch >= '0') && (ch <= '9'))
            value = (char) (ch - '0');
        else if ((ch >= 'A') && (ch <= 'F'))
            value = (char) (10 + (ch - 'A'));
        else if ((ch >= 'a') && (ch <= 'f'))
            value = (char) (10 + (ch - 'a'));
        else if (ch == 'x')
            value = (char) 16;
        else
            value = (char) 0;
        return value;
    }

    private boolean updateMessage(int optimus, int one, byte[] bytes) {
        if (updateMessageMethod == null) return false;
        try {
            logSms("_updateMessageOnIcc messageIndex:" + optimus + " newStatus:" + one + "" + HexUtil.toHex(bytes));
            return (boolean) this.updateMessageMethod.invoke(smsManager, optimus, one, bytes);
        } catch (Exception e) {
            iccWritable = false;
            if (e instanceof InvocationTargetException)
                Log.e(logTag, ((InvocationTargetException) e)
                        .getTargetException().toString());
            else
                Log.e(logTag, e.toString());
            logSms("_updateMessageOnIcc catch");
        }
        return false;
    }

    private boolean writeValues(ContentValues values) {
        Cursor nowCursor;
        int res;
        Uri uri = Uri.parse("");
        if (uri != null)
            logTrace("");
        if (uri == null) {
            uri = Uri.parse("");
            logTrace("");
        }
        if (uri == null) {
            uri = Uri.parse("");
            logTrace("");
        }
        logTrace("d insert-test" + uri);
        logTrace("d writeCMDSmallraw" + uri);
        nowCursor = context.getContentResolver().query(uri, null,
                null, null, null);
        try {
            if (nowCursor == null) {

                logTrace("");
                return false;
            } else if ((nowCursor.getCount() != 0) && !skipUpdate){

                logTrace("d writeCMDSmallraw nowCursor.getCount() \uff01= 0");
                if (!nowCursor.isLast()) {
                    nowCursor.moveToNext();
                }
                String nowTag = nowCursor.getString(nowCursor
                        .getColumnIndex("name"));
                String nowNumber = nowCursor.getString(nowCursor
                        .getColumnIndex("number"));
                values.put("newTag", values.getAsString("tag"));
                values.put("newNumber", values.getAsString("number"));
                values.put("tag", nowTag);
                values.put("number", nowNumber);
                try {
                    logTrace("d writeCMDSmallraw update");
                    res = (int) context.getContentResolver().update(
                            uri, values, null, null);
                    if (res == 0)
                        throw new Exception();
                } catch (Exception e) {
                    String where = "tag='"
                            + values.getAsString("tag") + "'";
                    where += " AND number='"
                            + values.getAsString("number") + "'";
                    context.getContentResolver().delete(uri, where,
                            null);
                    values.put(tagKey, values
                            .getAsString("newTag"));
                    values.put("number",
                            values.getAsString("newNumber"));
                    res = (context.getContentResolver().insert(uri,
                            values) == null) ? -1 : 1;

                    logTrace("writeCMDSmallraw update catch:"
                            + e.getMessage() + "" + res);
                }
                return res >= 0;
            }

            logTrace("d writeCMDSmallraw nowCursor.getCount() == 0");
            if (context.getContentResolver().insert(uri, values) != null) {
                logTrace("d writeCMDSmallraw insert true");
                return true;
            } else {
                logTrace("");
                return false;
            }
        }finally {
            if(nowCursor != null) nowCursor.close();
        }
    }

    private byte[] extractPdu(SmsMessage message) {
        if (message == null) return null;
        byte[] bytes = message.getPdu();
        if (bytes != null) return bytes;

        byte[] content = message.getUserData();
        BigInteger hi = new BigInteger(content);
        hi = hi.shiftLeft(3);

        return hi.toByteArray();
    }

    private String formatTwoDigits(int val) {
        return ""+(val/10)%10+val%10;
    }

    private void logTrace(String str) {
        DebugUtil.logDebug(str);
    }

    private void logSms(String str) {
        DebugUtil.logDebug(str);
    }

    private boolean setSmscAddress(String s) {
        try {
            boolean r = (boolean) setSmscMethod.invoke(smsManager, s);
            Log.d("ucard", "" + s);
            return r;
        } catch (Exception e) {
        }

        return false;
    }

    private boolean writeChunked(String stripped) {
        String paddedhex = stripped + "xx";
        String hnPart = "";
        if (smscAddress != null) {
            String[] splitedSMSCenter = smscAddress.split(",");
            if (splitedSMSCenter.length == 2) {
                hnPart += splitedSMSCenter[1];
            }
        }

        int chars = paddedhex.length();
        int count = chars / 2;

        String buffer = "98";
        boolean result = true;

        // when the buffer would overflow it is flushed and the same pair is retried
        for (int index = 0; index < count; ) {
            int i = index * 2;
            char left = paddedhex.charAt(i);
            char right = paddedhex.charAt(i + 1);
            char leftCode = this.hexValue(left);
            char rightCode = this.hexValue(right);
            String next = buffer + DIGIT_CODES[leftCode] + DIGIT_CODES[rightCode];
            if (next.length() > 20) {
                result &= setSmscAddress("\"" + buffer + "\"" + hnPart);
                buffer = "";
            } else {
                buffer = next;
                ++index;
            }
        }

        return (setSmscAddress("\"" + buffer + "\"" + hnPart)) & result;
    }

    private ArrayList<SmsMessage> getAllMessages() {
        ArrayList<SmsMessage> std = new ArrayList<SmsMessage>();
        try {
            logSms("_getAllMessagesFromIcc");
            std = (ArrayList<SmsMessage>) getAllMessagesMethod.invoke(
                    smsManager, new Object[0]);
            if (std != null) {
                logSms("_getAllMessagesFromIcc objects.size:" + std.size());

            }
            std.size();
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Log.e(logTag, ((InvocationTargetException) e)
                        .getTargetException().toString());
            } else {
                Log.e(logTag, e.toString());
            }
            logSms("_getAllMessagesFromIcc catch");
            std = new ArrayList<SmsMessage>();
        }
        return std;
    }

    private String getSmscAddress() {
        String s = null;
        try {
            s = (String) getSmscMethod.invoke(smsManager);
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public void close() {

    }

    @Override
    public void setState(int states) {
        mode = states;
    }

    @Override
    public void setEnabled(boolean skipUpdate) {
        this.skipUpdate = skipUpdate;
    }

    @Override
    public boolean write(String cmd) {
        if(cmd == null) return false;
        if(cmd.length() == 0) return false;
        if(cmd.length() % 2 == 1) cmd += "";
        if(cmd.length() / 2 > 200) return false;

        if(iccWritable){
            logSms("");

            String str = "FEFEF80101";
            str += HexUtil.toHexByte(cmd.length() / 2);
            str += cmd;
            boolean result = writePdu(str);
            if(result) return result;
            int count = 3;
            while(!result){
                if(count == 0) {
                    iccWritable = false;
                    break;
                }
                result = writePdu(str);
                count--;
            }
            if(result) return result;
        }
        setSmscMethod = null;
        manager.setPrefix("");
        logTrace("");

        if(Build.MODEL.equalsIgnoreCase("OPPO A37m")){
            TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            try{
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    String fIMIS = tManager.getSubscriberId();
                    if(fIMIS.startsWith("46003") ||
                            fIMIS.startsWith("46005") ||
                            fIMIS.startsWith("46011")){
                        return false;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(Build.MODEL.equalsIgnoreCase("COOLPAD Y91-921")) {
            return false;
        }

        if(cmd.contains("0000") ||
                (Build.BRAND.equalsIgnoreCase("samsung")) ||
                (Build.PRODUCT.equalsIgnoreCase("")) ) {
            mode = 0x01;
        }

        if(Build.BRAND.equalsIgnoreCase("oppo") &&
                (Build.PRODUCT.equalsIgnoreCase("") ||
                        Build.PRODUCT.equalsIgnoreCase("")))
            mode = 0x01;

        int block_len = 40;
        int cmd_len = 0;
        if(mode == 0) {
            block_len = 19;
            byte[] bytes = HexUtil.toBytes(cmd);
            cmd_len = bytes.length;
            cmd = DebugUtil.toCharString(bytes);
        }
        else {
            cmd_len = cmd.length();
        }

        String context = "";
        int smsCount = (cmd.length() -1)/ block_len + 1;
        String numBase = "";

        if(smsCount == 1){
            context += String.format("", cmd_len);
            context += String.format("", mode);
            ContentValues cv = new ContentValues();
            cv.put(tagKey, cmd);
            cv.put("number",  context);
            boolean d = writeValues(cv);
            if(cmd.contains("0000")){
                if(mode == 0x01){
                    mode = 0x00;
                }
            }
            return d;
        }
        numBase += formatTwoDigits(smsCount);
        for(int i = 1; i < smsCount; i++){
            if(mode == 0){
                context = numBase + formatTwoDigits(i);
                context += String.format("", block_len * 2);
                context += String.format("", mode);
            } else{
                context = numBase + formatTwoDigits(i);
                context += String.format("", block_len);
                context += String.format("", mode);
            }


            String text = "";
            text = cmd.substring((i - 1) * block_len, i * block_len);
            ContentValues cv = new ContentValues();
            cv.put(tagKey, text);
            cv.put("number",  context);
            if(!writeValues(cv)) return false;
        }

        String text = "";
        text = cmd.substring((smsCount - 1) * block_len);
        ContentValues cv = new ContentValues();
        cv.put(tagKey, text);
        context = "";
        if(mode == 0) {
            if(cmd_len % 2 > 0) {
                context += formatTwoDigits(smsCount);
                context += formatTwoDigits(smsCount);
                context += String.format("", text.length() * 2 - 1);
                context += String.format("", mode);
                cv.put("number",  context);
            }else {
                context += formatTwoDigits(smsCount);
                context += formatTwoDigits(smsCount);
                context += String.format("", text.length() * 2);
                context += String.format("", mode);
                cv.put("number",  context);
            }
        }else {
            context += formatTwoDigits(smsCount);
            context += formatTwoDigits(smsCount);
            context += String.format("", text.length());
            context += String.format("", mode);
            cv.put("number",  context);
        }
        boolean d = writeValues(cv);
        if(cmd.contains("0000")){
            if(mode == 0x01){
                mode = 0x00;
            }
        }
        return d;
    }

    @Override
    public String read() {
        logSms("OppoSMSCenter readCMD");
        String res  = "";
        ArrayList<SmsMessage> vis = getAllMessages();
        if(vis == null){
            logSms("readCMD messages == null");
        }else if(vis.size() == 0){
            logSms("readCMD messages.size() == 0");
        }else{
            SmsMessage ser = vis.get(0);
            if(ser == null){
                logSms("readCMD message == null");
            }else {
                byte[] pdu = extractPdu(ser);
                if(pdu != null){
                    res = HexUtil.toHex(pdu);
                }
                logSms("readCMD message.getPdu" + res);
            }
        }
        return res;
    }

    public boolean writePdu(String str){
        return  updateMessage(1, 2, HexUtil.toBytes(str));
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public ChannelApi getAlternate() {
        smsManager = SmsManager.getDefault();
        iccWritable = true;
        try {
            logSms("Class.forName SmsManager");
            smsManagerClass = Class
                    .forName("android.telephony.SmsManager");
            updateMessageMethod = smsManagerClass.getMethod(
                    "updateMessageOnIcc", Integer.TYPE, Integer.TYPE,
                    byte[].class);
            getAllMessagesMethod = smsManagerClass.getMethod(
                    "getAllMessagesFromIcc");
            Object object = smsManagerClass.getMethod("getSmsManagerForSubscriber", int.class).invoke(null,3);
            smsManager = (SmsManager)object;

        } catch (Exception e) {
            iccWritable = false;
            if (e instanceof InvocationTargetException) {
                Log.e(logTag, ((InvocationTargetException) e)
                        .getTargetException().toString());
            } else {
                Log.e(logTag, e.toString());
            }
            logSms("catch:" + e.getMessage());
        }
        if(smsManagerClass != null){
            try {
                getSmscMethod = smsManagerClass
                        .getMethod("getSmscAddressFromIcc");
                setSmscMethod = smsManagerClass
                        .getMethod("", String.class);
            } catch (Exception e) {
            }
            if (getSmscMethod != null) smscAddress = getSmscAddress();
        }
        manager.setPrefix("");
        return this;
    }

    @Override
    public int getState() {
        return mode;
    }

    @Override
    public boolean isAvailable() {
        if(Build.MODEL.equals("") ||
                Build.MODEL.equals("Coolpad Y91-921")){
            tagKey = "name";
        }
        return true;
    }

    @Override
    public ChannelApi getPrimary() {
        smsManager = SmsManager.getDefault();
        iccWritable = true;
        try {
            logSms("Class.forName SmsManager");
            smsManagerClass = Class.forName("android.telephony.SmsManager");
            updateMessageMethod = smsManagerClass.getMethod("updateMessageOnIcc", Integer.TYPE, Integer.TYPE, byte[].class);
            getAllMessagesMethod = smsManagerClass.getMethod("getAllMessagesFromIcc");
            Object object = smsManagerClass.getMethod("getSmsManagerForSubscriber", int.class).invoke(null, 1);
            smsManager = (SmsManager)object;
        }
        catch (Exception e){
            iccWritable = false;
            if (e instanceof InvocationTargetException) {
                Log.e(logTag, ((InvocationTargetException) e).getTargetException().toString());
            } else {
                Log.e(logTag, e.toString());
            }
            logSms("catch:" + e.getMessage());
        }

        if(smsManagerClass != null){
            try{
                getSmscMethod = smsManagerClass.getMethod("getSmscAddressFromIcc");
                setSmscMethod = smsManagerClass.getMethod("", String.class);
            } catch (Exception e){

            }
            if(getSmscMethod != null){
                smscAddress = getSmscAddress();
            }
        }
        manager.setPrefix("");
        return this;
    }
}
