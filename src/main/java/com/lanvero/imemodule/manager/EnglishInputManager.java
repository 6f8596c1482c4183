package com.lanvero.imemodule.manager;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Direct English input: letters, digits and the few punctuation keys are committed as they are
 * typed, letters in upper case when asked.
 */
public class EnglishInputManager {

    /**
     * @return whether the key is one this input commits; with realAction false nothing is
     * committed.
     */
    public boolean processKey(InputConnection inputContext, KeyEvent event, boolean upperCase, boolean realAction) {
        if (inputContext == null || event == null) return false;
        int keyCode = event.getKeyCode();
        char keyChar = 0;
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            keyChar = (char) ((upperCase ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A);
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            keyChar = (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode >= 1000 && keyCode < 1010) {
            keyChar = (char) ('0' + keyCode % 10);
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            keyChar = ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            keyChar = '.';
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            keyChar = '\'';
        } else if (keyCode == KeyEvent.KEYCODE_AT) {
            keyChar = '@';
        } else if (keyCode == KeyEvent.KEYCODE_SLASH) {
            keyChar = '/';
        }
        if (keyChar == 0) return false;
        if (realAction) {
            inputContext.commitText(String.valueOf(keyChar), 1);
        }
        return true;
    }
}
