package com.lanvero.imemodule.entity.keyboard;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

/**
 * One key of a soft keyboard. Its place is kept as fractions of the keyboard core size and turned
 * into pixel bounds (mLeft, mTop, mRight, mBottom) by setSkbCoreSize. A key with a positive code
 * sends that Android key code, a negative code is a key the IME defines itself (-1 shift,
 * -2 language, -3 symbols, ...), and code 0 with a label commits the label.
 */
public class SoftKey {
    public int mKeyCode;
    public SoftKeyType mKeyType;
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    String mKeyLabel;
    String mKeyShowLabel;
    String mKeyLabelSmall;
    String mKeyLabelSmallLight;
    int mKeyLabelSmallType;
    Drawable mKeyIcon;
    boolean mRepeat;
    boolean mBalloon;
    boolean mLongPress;

    float mLeftF;
    float mTopF;
    float mRightF;
    float mBottomF;

    /**
     * Keys given in dp of the design keyboard draw inside mDrawRect, scaled to the real keyboard.
     */
    boolean mUseDp;
    Rect mDpRect;
    final Rect mDrawRect = new Rect();

    public void setKeyAttributes(int keyCode, String label, String showLabel, String labelSmall,
                                 String labelSmallLight, int labelSmallType, boolean repeat,
                                 boolean balloon, boolean longPress) {
        mKeyCode = keyCode;
        mKeyLabel = label;
        mKeyShowLabel = showLabel;
        mKeyLabelSmall = labelSmall;
        mKeyLabelSmallLight = labelSmallLight;
        mKeyLabelSmallType = labelSmallType;
        mRepeat = repeat;
        mBalloon = balloon;
        mLongPress = longPress;
    }

    public void setKeyType(SoftKeyType keyType, Drawable keyIcon) {
        mKeyType = keyType;
        mKeyIcon = keyIcon;
    }

    public void setKeyDimensions(float left, float top, float right, float bottom) {
        mLeftF = left;
        mTopF = top;
        mRightF = right;
        mBottomF = bottom;
    }

    /**
     * @param dpRect the key in dp of the 412 x 229 dp design keyboard, or null
     */
    public void setDpRect(Rect dpRect) {
        mDpRect = dpRect;
        mUseDp = dpRect != null;
    }

    public void setSkbCoreSize(int skbWidth, int skbHeight) {
        mLeft = (int) (mLeftF * skbWidth);
        mRight = (int) (mRightF * skbWidth);
        mTop = (int) (mTopF * skbHeight);
        mBottom = (int) (mBottomF * skbHeight);
        if (mUseDp) {
            float sx = skbWidth / 412f;
            float sy = skbHeight / 229f;
            mDrawRect.set((int) (mDpRect.left * sx), (int) (mDpRect.top * sy),
                    (int) (mDpRect.right * sx), (int) (mDpRect.bottom * sy));
        } else {
            mDrawRect.set(mLeft, mTop, mRight, mBottom);
        }
    }

    /**
     * Shows a letter key's label in upper or lower case.
     */
    public void changeCase(boolean upperCase) {
        if (mKeyCode >= KeyEvent.KEYCODE_A && mKeyCode <= KeyEvent.KEYCODE_Z && mKeyLabel != null) {
            mKeyShowLabel = upperCase ? mKeyLabel.toUpperCase() : mKeyLabel.toLowerCase();
        }
    }

    public int getKeyCode() {
        return mKeyCode;
    }

    public String getKeyLabel() {
        return mKeyLabel;
    }

    public String getKeyShowLabel() {
        return mKeyShowLabel;
    }

    public String getmKeyLabelSmall() {
        return mKeyLabelSmall;
    }

    public String getmKeyLabelSmallLight() {
        return mKeyLabelSmallLight != null ? mKeyLabelSmallLight : mKeyLabelSmall;
    }

    public int getmKeyLabelSmallType() {
        return mKeyLabelSmallType;
    }

    public Drawable getKeyIcon() {
        return mKeyIcon;
    }

    public Drawable getKeyBg() {
        return mKeyType.mKeyBg;
    }

    public Drawable getKeyHlBg() {
        return mKeyType.mKeyHlBg;
    }

    public int getColor() {
        return mKeyType.mColor;
    }

    public int getColorHl() {
        return mKeyType.mColorHl;
    }

    public int getColorExtra() {
        return mKeyType.mColorExtra;
    }

    public boolean isKeyCodeKey() {
        return mKeyCode > 0;
    }

    public boolean isUserDefKey() {
        return mKeyCode < 0;
    }

    public boolean isUniStrKey() {
        return mKeyLabel != null && mKeyCode == 0;
    }

    public boolean isKeyFunction() {
        return mKeyType != null && mKeyType.mKeyTypeId != 0 && mKeyType.mKeyTypeId != 9;
    }

    public boolean needBalloon() {
        return mBalloon;
    }

    public boolean repeatable() {
        return mRepeat;
    }

    public boolean isLongPress() {
        return mLongPress;
    }

    public boolean isUseDp() {
        return mUseDp;
    }

    public Rect getDrawRect() {
        return mDrawRect;
    }

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    /**
     * Whether a point in keyboard-core coordinates falls on this key.
     */
    public boolean contains(int x, int y) {
        return x >= mLeft && x < mRight && y >= mTop && y < mBottom;
    }
}
