package com.lanvero.imemodule.entity.keyboard;

import android.graphics.drawable.Drawable;

/**
 * A key type of the keyboard template: its id and the backgrounds and colours its keys draw with.
 */
public class SoftKeyType {
    /**
     * 0 character key, 7 space-type key, 9 key whose balloon shows the light small label; other
     * ids are function keys.
     */
    public int mKeyTypeId;
    public Drawable mKeyBg;
    public Drawable mKeyHlBg;
    public int mColor;
    public int mColorHl;
    public int mColorExtra;

    public SoftKeyType(int id, Drawable bg, Drawable hlBg, int color, int colorHl, int colorExtra) {
        mKeyTypeId = id;
        mKeyBg = bg;
        mKeyHlBg = hlBg;
        mColor = color;
        mColorHl = colorHl;
        mColorExtra = colorExtra;
    }
}
