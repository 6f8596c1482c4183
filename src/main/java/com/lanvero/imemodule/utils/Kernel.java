/*
 * Static facade over InputMethodNative for the input engine and a set of text and card ciphers.
 * Keys and text cross the native boundary as int or short arrays built from chars, and results
 * come back as counts, strings or filled buffers. The class holds only constants, so engine state
 * lives behind the native calls. Encrypt methods turn a string into shorts and return the native
 * output bytes as a String. Decrypt methods pass the string's bytes and rebuild chars from the
 * filled short buffer through toString.
 */
package com.lanvero.imemodule.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvero.natives.InputMethodNative;

import java.util.Arrays;

/**
 * 输入法内核接口封装
 */
public class Kernel {
    /**
     * JSON credentials sent with engine initialization, as default-charset bytes plus their byte
     * count.
     */
    public static final String APPID_TOKEN = "{\"appid\": \"YOUR_APP_ID\",\"token\": \"YOUR_TOKEN\"}";

    private final static String TAG = "Kernel";

    public static boolean initWiIme(String path, int java, int x, int y) {
        Log.d(TAG, "imedebug initWiIme: start ");
        // The path is sent as default-charset bytes with their byte length, which exceeds the char
        // count for non-ASCII paths; the native result is only written to the log.
        Log.d(TAG, "imedebug initWiIme: end " + InputMethodNative.nativeimeEngineInitialize(path.getBytes(), path.getBytes().length, x, y, APPID_TOKEN.getBytes(), APPID_TOKEN.getBytes().length));
        return false;
    }

    public static int inputPinyin(char mHankeyBoard) {
        // The single key is wrapped in a one-element array, with the char promoted to its int
        // code.
        int[] keys = {mHankeyBoard};
        Log.d(TAG, "imedebug inputPinyin.nativeInputKey: ");
        int ret = InputMethodNative.nativeInputKey(keys, keys.length);
        if (255 == ret) {
            Log.d(TAG, "imedebug inputPinyin.nativeInputKey: ret=" + String.valueOf(ret));
            return ret;
        }
        Log.d(TAG, "imedebug inputPinyin.nativeInputKey: ret=" + String.valueOf(ret));
        return ret;
    }

    public static int getWordsNumber() {
        return InputMethodNative.nativeGetCandidateCount();
    }

    public static String getWordByIndex(int index) {
        return InputMethodNative.nativeGetCandidateByIndex(index);

    }

    public static int getPrefixNumber() {
        return InputMethodNative.nativeGetPinyinCount();
    }

    public static String getPrefix(int index) {

        return InputMethodNative.nativeGetPinyinByIndex(index);
    }

    public static void selectPrefix(int index) {
        InputMethodNative.nativeSelectPinyinByIndex(index);

    }

    public static boolean getWordSelectedWord(int index) {
        return InputMethodNative.nativeSelectCandidateByIndex(index);
    }

    public static String getWordsShowPinyin() {
        return InputMethodNative.nativeGetWaitConfirmText(0);

    }

    public static int getPinyinCorrectPosition() {
        return InputMethodNative.nativeGetRecoveryKeyIndex();
    }

    public static String getOutputPinyin() {
        return InputMethodNative.nativeGetOutputText(0);
    }

    public static int getHanziWordsNumber() {
        return 0;
    }

    public static boolean deleteAction() {
        return InputMethodNative.nativeInputDeleteKey();
    }

    public static boolean cleanKernel() {
        return InputMethodNative.nativeResetInput();
    }

    //释放输入法
    public static void freeIme() {
        InputMethodNative.nativeimeEngineExit();
    }

    //设置大写锁定
    public static void nativeSetImeInputCapslock(int toUpper) {
        InputMethodNative.nativeSetImeInputCapslock(toUpper);
    }


    public static String getpreOutputTextAndPinyin() {
        return "";
    }

    /**
     * 按键码获取词语联想
     */
    public static void inputPinyinGetWord(char keyCode, int rev) {
        // As in inputPinyin, one key goes in a one-element int array; rev is passed unchanged as
        // the second native argument.
        int[] keys = {keyCode};
        InputMethodNative.nativeGetWordNgram(keys, rev);
    }

    public static void nativeInputSymbol(char keyCode) {
    }

    public static void deleteUserWord(String deleteWord) {
        char[] ipinyin = deleteWord.toCharArray();
        int[] spinyin = new int[deleteWord.length()];
        for (int i = 0; i < deleteWord.length(); i++) {
            spinyin[i] = ipinyin[i];
        }
    }

    public static String nativeGetDisruptingOrder(String outPutText, int k) {
        if (TextUtils.isEmpty(outPutText)) {
            return "";
        }
        char[] ipinyin = outPutText.toCharArray();
        int[] spinyin = new int[outPutText.length()];
        for (int i = 0; i < outPutText.length(); i++) {
            spinyin[i] = ipinyin[i];
        }
        return "";
    }

    public static boolean nativeSetImeFuzzyPinyin(int item, int enabled) {
        return false;
    }

    public static String nativeGetPublicAesKey() throws Exception {

        return InputMethodNative.nativeGetPublicAesKey();
    }

    public static String GetAesKey() throws Exception {
        return InputMethodNative.nativeGetAesKey();
    }

    public static String nativeGetEncryptText(byte[] bytes, String dataToEncrypted) throws Exception {
        if (TextUtils.isEmpty(dataToEncrypted) || bytes == null) return "";
        short[] data = getShorts(dataToEncrypted);
        for (int i = 0; i < data.length; i++) {
        }
        // The output buffer holds twice the input length plus 2048 bytes, so 10 chars get 2068;
        // the native call returns how many bytes it filled.
        byte[] encryptData = new byte[data.length * 2 + 2048];
        int len = InputMethodNative.nativeGetEncryptText(bytes, data, data.length, encryptData);
        // Only the first len bytes are decoded, using the platform default charset; a zero or
        // negative length gives "".
        return len <= 0 ? "" : new String(Arrays.copyOf(encryptData, len));
    }

    public static String nativeGetDecryptText(byte[] bytes, String dataToEncrypted) throws Exception {
        if (TextUtils.isEmpty(dataToEncrypted) || bytes == null) return "";
        // Input is sent as default-charset bytes, and the short output buffer has one slot per
        // input byte, which caps the decoded length.
        byte[] data = dataToEncrypted.getBytes();
        short[] decryptedData = new short[data.length];
        int outLen = InputMethodNative.nativeGetDecryptText(bytes, data, data.length, decryptedData);
        return outLen <= 0 ? "" : toString(outLen, decryptedData);
    }

    public static String nativeGetEncryptCard(byte[] bytes, String dataToEncrypted) throws Exception {
        if (TextUtils.isEmpty(dataToEncrypted)) {
            return "";
        }
        short[] data = getShorts(dataToEncrypted);
        // Same buffer sizing as nativeGetEncryptText: two bytes per char plus 2048.
        byte[] encryptData = new byte[data.length * 2 + 2048];
        int len = InputMethodNative.nativeGetEncryptCard(bytes, data, data.length, encryptData);
        return len <= 0 ? "" : new String(Arrays.copyOf(encryptData, len));
    }

    public static String nativeGetDecryptCard(byte[] bytes, String dataToDecrypted) throws Exception {
        if (TextUtils.isEmpty(dataToDecrypted)) {
            return "";
        }
        byte[] data = dataToDecrypted.getBytes();
        // Same layout as nativeGetDecryptText: byte input, with one output short per input byte.
        short[] decryptedData = new short[data.length];
        int outLen = InputMethodNative.nativeGetDecryptCard(bytes, data, data.length, decryptedData);
        return outLen <= 0 ? "" : toString(outLen, decryptedData);
    }

    public static String nativeGetSystemTime(String systemTime) throws Exception {
        if (TextUtils.isEmpty(systemTime)) {
            return "";
        }
        // Appending 32 '0' chars makes the buffer 32 shorts longer than the length passed to the
        // native call, so "123" gives 35 shorts. The result is read back from this same buffer.
        short[] data = getShorts(systemTime + "00000000000000000000000000000000");
        int len = InputMethodNative.nativeGetSystemTime(data, systemTime.length());
        return len <= 0 ? "" : toString(len, data);
    }

    private static short[] getShorts(String systemTime) {
        char[] chars = systemTime.toCharArray();
        short[] data = new short[systemTime.length()];
        for (int i = 0; i < systemTime.length(); i++) {
            // The cast keeps all 16 bits, so toString's char cast restores the original char even
            // when the short is negative.
            data[i] = (short) chars[i];
        }
        return data;
    }

    private static String toString(int outLen, short[] decryptedData) {
        // Lengths above 1000000 are reduced by 1000000 before use, so 1000005 reads 5 chars.
        if (outLen > 1000000) {
            outLen = outLen - 1000000;
        }
        // A length beyond the buffer yields "" instead of an index error; otherwise the first
        // outLen shorts are cast back to chars.
        if (outLen > decryptedData.length) {
            return "";
        }
        char[] out = new char[outLen];
        for (int i = 0; i < outLen; i++) {
            out[i] = (char) decryptedData[i];
        }
        return new String(out);
    }

    public static int nativeGetImeInputStatus() {
        return 0;
    }

    public static boolean nativeSetImeInputStatus(int status) {
        return false;
    }

    public static boolean nativeSetImeOption(int option, int value) {
        return false;
    }
}
