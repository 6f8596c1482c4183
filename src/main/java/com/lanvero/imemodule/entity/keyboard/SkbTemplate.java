package com.lanvero.imemodule.entity.keyboard;

import android.graphics.drawable.Drawable;

import java.util.Vector;

/**
 * The keyboard template read from res/xml/skb_template.xml: keyboard and balloon backgrounds, key
 * margins, key types and the icons of icon keys by key code.
 */
public class SkbTemplate {
    private final int mSkbTemplateId;
    private Drawable mSkbBg;
    private Drawable mBalloonBg;
    private float mXMargin;
    private float mYMargin;
    private final Vector<SoftKeyType> mKeyTypeList = new Vector<>();
    private final Vector<KeyIconRecord> mKeyIconRecords = new Vector<>();

    public SkbTemplate(int skbTemplateId) {
        mSkbTemplateId = skbTemplateId;
    }

    public int getSkbTemplateId() {
        return mSkbTemplateId;
    }

    public void setBackgrounds(Drawable skbBg, Drawable balloonBg) {
        mSkbBg = skbBg;
        mBalloonBg = balloonBg;
    }

    public Drawable getSkbBackground() {
        return mSkbBg;
    }

    public Drawable getBalloonBackground() {
        return mBalloonBg;
    }

    public void setMargins(float xMargin, float yMargin) {
        mXMargin = xMargin;
        mYMargin = yMargin;
    }

    public float getXMargin() {
        return mXMargin;
    }

    public float getYMargin() {
        return mYMargin;
    }

    /**
     * Key types must be added in id order, so that an id is also its index.
     */
    public boolean addKeyType(SoftKeyType keyType) {
        if (mKeyTypeList.size() != keyType.mKeyTypeId) return false;
        mKeyTypeList.add(keyType);
        return true;
    }

    /**
     * An unknown id falls back to type 0.
     */
    public SoftKeyType getKeyType(int typeId) {
        if (typeId < 0 || typeId >= mKeyTypeList.size()) {
            return mKeyTypeList.isEmpty() ? null : mKeyTypeList.elementAt(0);
        }
        return mKeyTypeList.elementAt(typeId);
    }

    public void addDefaultKeyIcons(int keyCode, Drawable icon, Drawable iconPopup) {
        if (icon == null || iconPopup == null) return;
        mKeyIconRecords.add(new KeyIconRecord(keyCode, icon, iconPopup));
    }

    public Drawable getDefaultKeyIcon(int keyCode) {
        for (KeyIconRecord record : mKeyIconRecords) {
            if (record.getKeyCode() == keyCode) return record.getIcon();
        }
        return null;
    }
}
