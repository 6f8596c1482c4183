// Temporary stand-in for the native pinyin engine (com.lanvero.natives, no library here) until issue 8 writes its Java replacement: no engine yet, so no candidates and no output; only lets Kernel compile.
package com.lanvero.natives;

public final class InputMethodNative {
    private InputMethodNative() {
    }

    public static int nativeimeEngineInitialize(byte[] path, int pathLength, int x, int y, byte[] token, int tokenLength) {
        return -1;
    }

    public static void nativeimeEngineExit() {
    }

    public static int nativeInputKey(int[] keys, int length) {
        return 0;
    }

    public static int nativeGetCandidateCount() {
        return 0;
    }

    public static String nativeGetCandidateByIndex(int index) {
        return "";
    }

    public static int nativeGetPinyinCount() {
        return 0;
    }

    public static String nativeGetPinyinByIndex(int index) {
        return "";
    }

    public static void nativeSelectPinyinByIndex(int index) {
    }

    public static boolean nativeSelectCandidateByIndex(int index) {
        return false;
    }

    public static String nativeGetWaitConfirmText(int index) {
        return "";
    }

    public static int nativeGetRecoveryKeyIndex() {
        return 0;
    }

    public static String nativeGetOutputText(int index) {
        return "";
    }

    public static boolean nativeInputDeleteKey() {
        return false;
    }

    public static boolean nativeResetInput() {
        return true;
    }

    public static void nativeSetImeInputCapslock(int toUpper) {
    }

    public static void nativeGetWordNgram(int[] preword, int length) {
    }

    public static String nativeGetPublicAesKey() {
        return "";
    }

    public static String nativeGetAesKey() {
        return "";
    }

    public static int nativeGetEncryptText(byte[] key, short[] data, int length, byte[] out) {
        return 0;
    }

    public static int nativeGetDecryptText(byte[] key, byte[] data, int length, short[] out) {
        return 0;
    }

    public static int nativeGetEncryptCard(byte[] key, short[] data, int length, byte[] out) {
        return 0;
    }

    public static int nativeGetDecryptCard(byte[] key, byte[] data, int length, short[] out) {
        return 0;
    }

    public static int nativeGetSystemTime(short[] data, int length) {
        return 0;
    }
}
