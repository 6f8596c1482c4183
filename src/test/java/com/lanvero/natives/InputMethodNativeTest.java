package com.lanvero.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The Java pinyin engine, driven key by key as Kernel does (one key per nativeInputKey call). */
public class InputMethodNativeTest {

    @Before
    public void resetEngine() {
        InputMethodNative.nativeimeEngineInitialize(new byte[0], 0, 0, 1, new byte[0], 0);
    }

    private static void type(String keys) {
        for (char c : keys.toCharArray()) {
            InputMethodNative.nativeInputKey(new int[]{c}, 1);
        }
    }

    private static int indexOf(String candidate) {
        for (int i = 0; i < InputMethodNative.nativeGetCandidateCount(); i++) {
            if (candidate.equals(InputMethodNative.nativeGetCandidateByIndex(i))) return i;
        }
        return -1;
    }

    private static String composing() {
        return InputMethodNative.nativeGetWaitConfirmText(0);
    }

    private static String output() {
        return InputMethodNative.nativeGetOutputText(0);
    }

    @Test
    public void letters26KeyNihaoOffer你AmongTheFirstCandidates() {
        type("nihao");
        assertEquals("ni'hao", composing());
        int at = indexOf("你");
        assertTrue("你 at " + at, at >= 0 && at < 10);
        assertEquals("", output());
    }

    @Test
    public void t9Digits64426Offer你AndPickingCommitsChinese() {
        type("64426");
        int at = indexOf("你");
        assertTrue("你 at " + at, at >= 0 && at < 10);
        assertTrue(InputMethodNative.nativeSelectCandidateByIndex(at));
        assertTrue(InputMethodNative.nativeSelectCandidateByIndex(indexOf("好")));
        assertEquals("你好", output());
    }

    @Test
    public void deleteWhileComposingRemovesTheLastKey() {
        type("nih");
        assertTrue(InputMethodNative.nativeInputDeleteKey());
        assertEquals("ni", composing());
        assertTrue(indexOf("你") >= 0);
        InputMethodNative.nativeInputDeleteKey();
        InputMethodNative.nativeInputDeleteKey();
        assertEquals("", composing());
        assertEquals(0, InputMethodNative.nativeGetCandidateCount());
        assertEquals(false, InputMethodNative.nativeInputDeleteKey());
    }

    @Test
    public void choosingPartWayLeavesTheRestComposingThenCompletes() {
        type("nihao");
        assertTrue(InputMethodNative.nativeSelectCandidateByIndex(indexOf("你")));
        assertEquals("你hao", composing());
        assertEquals("", output());
        assertTrue(indexOf("好") >= 0);
        assertTrue(InputMethodNative.nativeSelectCandidateByIndex(indexOf("好")));
        assertEquals("你好", output());
        assertEquals("", composing());
        assertEquals(0, InputMethodNative.nativeGetCandidateCount());
    }
}
