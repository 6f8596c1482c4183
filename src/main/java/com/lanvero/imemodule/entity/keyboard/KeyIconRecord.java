/*
 * Pairs a key code with the drawable shown on the key and a second drawable for its popup. The
 * constructor and the key-code and popup getters are package-private, while the setters are
 * public.
 */
package com.lanvero.imemodule.entity.keyboard;

import android.graphics.drawable.Drawable;

public class KeyIconRecord {
    /**
     * 对应按键code
     */
    int keyCode;
    Drawable icon;
    Drawable iconPopup;

    KeyIconRecord(int keyCode, Drawable icon, Drawable iconPopup) {
        this.keyCode = keyCode;
        this.icon = icon;
        this.iconPopup = iconPopup;
    }

    int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    Drawable getIconPopup() {
        return iconPopup;
    }

    public void setIconPopup(Drawable iconPopup) {
        this.iconPopup = iconPopup;
    }

}
