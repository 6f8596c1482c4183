package com.lanvero.imemodule.entity.keyboard;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A soft keyboard built from a keyboard layout (SkbInfoEntity) and the template: its rows of
 * keys, core size, key margins and backgrounds.
 */
public class SoftKeyboard {
    private final int mSkbValue;
    private final List<KeyRow> mKeyRows = new ArrayList<>();
    private Drawable mSkbBg;
    private Drawable mBalloonBg;
    private int mSkbCoreWidth;
    private int mSkbCoreHeight;
    /**
     * Margins as fractions of the core width and height, or dp when mMarginInDp.
     */
    private float mXMargin;
    private float mYMargin;
    private boolean mMarginInDp;
    private float mDensity = 1f;
    private int mKeyXMargin;
    private int mKeyYMargin;
    private boolean mShowPressLable = true;
    private boolean mQwertyUpperCase;

    public SoftKeyboard(int skbValue, boolean qwertyUpperCase, boolean showPressLable) {
        mSkbValue = skbValue;
        mQwertyUpperCase = qwertyUpperCase;
        mShowPressLable = showPressLable;
    }

    public int getSkbValue() {
        return mSkbValue;
    }

    public void setBackgrounds(Drawable skbBg, Drawable balloonBg) {
        mSkbBg = skbBg;
        mBalloonBg = balloonBg;
    }

    public void setMargins(float xMargin, float yMargin, boolean inDp, float density) {
        mXMargin = xMargin;
        mYMargin = yMargin;
        mMarginInDp = inDp;
        mDensity = density;
    }

    public void addKeyRow(KeyRow row) {
        mKeyRows.add(row);
    }

    /**
     * Scales the rows to fill the core height when they add up to more or less (a keyboard given
     * the number row has five rows of a quarter each).
     */
    public void fitRowsToHeight() {
        float bottom = 0;
        for (KeyRow row : mKeyRows) {
            for (SoftKey key : row.getmSoftKeys()) bottom = Math.max(bottom, key.mBottomF);
        }
        if (bottom <= 0 || Math.abs(bottom - 1f) < 0.001f) return;
        for (KeyRow row : mKeyRows) {
            for (SoftKey key : row.getmSoftKeys()) {
                key.setKeyDimensions(key.mLeftF, key.mTopF / bottom, key.mRightF, key.mBottomF / bottom);
            }
        }
    }

    public void setSkbCoreSize(int skbCoreWidth, int skbCoreHeight) {
        mSkbCoreWidth = skbCoreWidth;
        mSkbCoreHeight = skbCoreHeight;
        if (mMarginInDp) {
            mKeyXMargin = (int) (mXMargin * mDensity);
            mKeyYMargin = (int) (mYMargin * mDensity);
        } else {
            mKeyXMargin = (int) (mXMargin * skbCoreWidth);
            mKeyYMargin = (int) (mYMargin * skbCoreHeight);
        }
        for (KeyRow row : mKeyRows) {
            int top = Integer.MAX_VALUE, bottom = 0;
            for (SoftKey key : row.getmSoftKeys()) {
                key.setSkbCoreSize(skbCoreWidth, skbCoreHeight);
                top = Math.min(top, key.mTop);
                bottom = Math.max(bottom, key.mBottom);
            }
            row.mTop = top;
            row.mBottom = bottom;
        }
    }

    public int getSkbCoreWidth() {
        return mSkbCoreWidth;
    }

    public int getSkbCoreHeight() {
        return mSkbCoreHeight;
    }

    public int getKeyXMargin() {
        return mKeyXMargin;
    }

    public int getKeyYMargin() {
        return mKeyYMargin;
    }

    public Drawable getSkbBackground() {
        return mSkbBg;
    }

    public Drawable getBalloonBackground() {
        return mBalloonBg;
    }

    public boolean isShowPressLable() {
        return mShowPressLable;
    }

    public int getRowNum() {
        return mKeyRows.size();
    }

    public KeyRow getKeyRowForDisplay(int row) {
        if (row < 0 || row >= mKeyRows.size()) return null;
        return mKeyRows.get(row);
    }

    /**
     * The key under (x, y) in keyboard-core coordinates; a point between keys of a row goes to the
     * nearest key of that row, and a point outside every row to none.
     */
    public SoftKey mapToKey(int x, int y) {
        for (KeyRow row : mKeyRows) {
            if (y < row.mTop || y >= row.mBottom) continue;
            SoftKey nearest = null;
            int nearestDist = Integer.MAX_VALUE;
            for (SoftKey key : row.getmSoftKeys()) {
                if (key.contains(x, y)) return key;
                if (y < key.mTop || y >= key.mBottom) continue;
                int dist = Math.abs((key.mLeft + key.mRight) / 2 - x);
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = key;
                }
            }
            if (nearest != null) return nearest;
        }
        return null;
    }

    /**
     * The first key with this code, or null.
     */
    public SoftKey getKeyByCode(int keyCode) {
        for (KeyRow row : mKeyRows) {
            for (SoftKey key : row.getmSoftKeys()) {
                if (key.mKeyCode == keyCode) return key;
            }
        }
        return null;
    }

    /**
     * Letter keys show upper case labels when upperCase, or always on a keyboard laid out in
     * upper case (qwerty_uppercase).
     */
    public void changeCase(boolean upperCase) {
        for (KeyRow row : mKeyRows) {
            for (SoftKey key : row.getmSoftKeys()) {
                key.changeCase(upperCase || mQwertyUpperCase);
            }
        }
    }
}
