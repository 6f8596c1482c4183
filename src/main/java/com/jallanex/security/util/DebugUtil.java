package com.jallanex.security.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.jallanex.security.common.Config;

public class DebugUtil {
    private static String tag = "CSCARD2", altTag = "CSCARD3";
    public static boolean enabled;

    public static Object getFieldValue(Class paramClass, String name, Object object) {
        try {
            Field localField = paramClass.getDeclaredField(name);
            if (localField == null) {
                return null;
            }
            localField.setAccessible(true);
            return localField.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String extractCauses(Exception paramException) {
        StringWriter localStringWriter = new StringWriter();
        PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
        paramException.printStackTrace(localPrintWriter);
        localPrintWriter.flush();
        localStringWriter.flush();
        String[] arrayOfString;
        arrayOfString = localStringWriter.toString().split("\n");

        String string = "";
        for (String str :
                arrayOfString) {
            if (str != null) {
                if (str.startsWith("Caused by")) {
                    string += str + "\n";
                }
            }
        }
        return string;
    }




    public static String toCharString(byte[] paramArrayOfByte) {
        String tmp = bytesToHex(paramArrayOfByte);
        if (paramArrayOfByte.length % 2 > 0)
            tmp += "FF";
        byte[] b = hexToBytes(tmp);
        char[] arrayOfChar = new char[b.length / 2];

        int i = 0;
        while (i < b.length / 2) {
            arrayOfChar[i] = (char) (((b[(i * 2)] & 0xFF) << 8) + (b[(i * 2 + 1)] & 0xFF));
            i += 1;
        }
        return String.valueOf(arrayOfChar);
    }

    public static Method findMethod(Class paramClass, String str) {
        try {
            Method[] arrayOfMethod = paramClass.getDeclaredMethods();
            for (Method localMethod2 : arrayOfMethod) {
                if (localMethod2.getName().equals(str))
                    return localMethod2;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }

    public static boolean setFieldValue(Class paramClass, String paramString, Object paramObject1, Object paramObject2) {
        try {
            Field localField;
            localField = paramClass.getDeclaredField(paramString);
            if (localField == null) return false;
            localField.setAccessible(true);
            localField.set(paramObject1, paramObject2);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null)
            return null;
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return null;
        }
        final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        final char[] buf = new char[b.length * 2];
        for (int j = 0; j < b.length; j++) {

            int v = b[j] & 0xff;
            buf[j * 2] = digits[v >>> 4];
            buf[j * 2 + 1] = digits[v & 0xf];
        }
        return new String(buf);
    }

    public static void logError(Exception t) {
        StringWriter e = new StringWriter();
        PrintWriter p = new PrintWriter(e);
        t.printStackTrace(p);
        p.flush();
        e.flush();
        if (Config.debug)
            Log.e(tag, e.toString());
    }

    public static void logDebug(String log) {
        if (Config.debug)
            Log.d(tag, log);
    }

    public static boolean hasMethod(Class paramClass, String paramString) {
        try {
            Method[] arrayOfMethod = paramClass.getDeclaredMethods();
            int i = 0;
            while (i < arrayOfMethod.length) {
                if (arrayOfMethod[i].getName().equals(paramString))
                    return true;
                i += 1;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    public static void logAlt(String log) {
        if (Config.debug) {
            Log.d(altTag, log);
        }
    }

    public static Class loadClass(String name) {
        try {
            Class c = Class.forName(name);
            return c;
        } catch (Exception e) {
            logDebug("" + name + " class error.");
            logError(e);
        }
        return null;
    }


}
