package com.lanvero.imemodule.manager;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.lanvero.cachemanage.CacheUtil;
import com.lanvero.imemodule.R;
import com.lanvero.imemodule.constant.CacheKeyConstants;
import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;

import java.util.List;

/**
 * Keeps the current input mode and switches it for the mode keys. A mode is the skb_value of the
 * keyboard layout it shows: bits 28-31 the layout, 24-27 the language, 20-23 the letter case.
 */
public class InputModeSwitcherManager {
    private static final int MASK_LAYOUT_LANGUAGE = 0xff000000;
    private static final int MASK_CASE = 0x00f00000;

    /** 9-key pinyin */
    public static final int MODE_SKB_CHINESE_T9 = 0x61000000;
    /** 26-key pinyin */
    public static final int MODE_SKB_CHINESE_QWERTY = 0x11000000;
    /** stroke keyboard */
    public static final int MODE_SKB_CHINESE_STROKE = 0xf1000000;
    /** English, lower case; upper case (one letter) and caps lock differ in the case bits */
    public static final int MODE_SKB_ENGLISH_LOWER = 0x82100000;
    public static final int MODE_SKB_ENGLISH_UPPER = 0x82200000;
    public static final int MODE_SKB_ENGLISH_LOCK = 0x82300000;
    /** number keyboard (number_keyboard.json) */
    public static final int MODE_SKB_NUMBER = 0x50000000;
    /** English typed on a hardware keyboard, with no soft keyboard */
    public static final int MODE_HKB_ENGLISH = 0x02000000;

    /** user key codes of the soft keyboards */
    public static final int USERDEF_KEYCODE_SHIFT = -1;
    public static final int USERDEF_KEYCODE_LANG = -2;
    public static final int USERDEF_KEYCODE_NUMBER = -7;
    public static final int USERDEF_KEYCODE_RETURN = -8;

    private final PinyinIME mImeService;
    private int mInputMode;
    private int mPreviousInputMode;
    private EditorInfo mEditorInfo;
    private boolean mIsLowerModeByAuto;
    private boolean mToUpperByShift;

    public InputModeSwitcherManager(PinyinIME imeService) {
        mImeService = imeService;
        mInputMode = getChinesePinyinMode();
        mPreviousInputMode = mInputMode;
    }

    /**
     * The pinyin keyboard the user chose (T9 or 26 keys), T9 when none is saved.
     */
    private int getChinesePinyinMode() {
        int mode = InputSettingsSingleton.getInputMethodPinyinMode();
        return mode == MODE_SKB_CHINESE_QWERTY ? MODE_SKB_CHINESE_QWERTY : MODE_SKB_CHINESE_T9;
    }

    public void saveChinesePinyinMode(int mode) {
        InputSettingsSingleton.setInputMethodPinyinMode(mode);
    }

    public int getInputMode() {
        return mInputMode;
    }

    public void setInputMode(int mode) {
        if (mode != mInputMode) {
            mPreviousInputMode = mInputMode;
        }
        mInputMode = mode;
    }

    /**
     * Sets the mode and, for a keyboard of the keyboard list, remembers it as the current keyboard.
     */
    public void saveInputMode(int mode) {
        setInputMode(mode);
        int layout = mode & MASK_LAYOUT_LANGUAGE;
        for (SkbInfoEntity skb : KeyboardLoaderUtil.getKeyboardList()) {
            if ((skb.getSkb_value() & MASK_LAYOUT_LANGUAGE) == layout) {
                CacheUtil.put(CacheKeyConstants.CURRENTKEYBOARD, skb);
                return;
            }
        }
    }

    /**
     * The layout of the current mode: the number keyboard, or the keyboard of the list whose value
     * has the same layout and language (any case), or else the first keyboard of the list.
     */
    public SkbInfoEntity getSkbLayout() {
        if (isNumberSkb()) {
            String num = CacheUtil.get(CacheKeyConstants.SKBINFOENTITYNUMBER);
            if (!TextUtils.isEmpty(num)) {
                return new Gson().fromJson(num, SkbInfoEntity.class);
            }
        }
        List<SkbInfoEntity> list = KeyboardLoaderUtil.getKeyboardList();
        if (list == null || list.isEmpty()) return null;
        int layout = mInputMode & MASK_LAYOUT_LANGUAGE;
        for (SkbInfoEntity skb : list) {
            if ((skb.getSkb_value() & MASK_LAYOUT_LANGUAGE) == layout) return skb;
        }
        return list.get(0);
    }

    /**
     * Picks the keyboard an editor asks for: the number keyboard for number, phone and date
     * fields, else -1 (no particular keyboard).
     */
    public int requestInputWithSkb(EditorInfo editorInfo) {
        mEditorInfo = editorInfo;
        mToUpperByShift = false;
        mIsLowerModeByAuto = false;
        int inputClass = editorInfo == null ? 0 : editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME) {
            setInputMode(MODE_SKB_NUMBER);
            return MODE_SKB_NUMBER;
        }
        if (isEnglishWithSkb() && mInputMode != MODE_SKB_ENGLISH_LOWER) {
            mInputMode = MODE_SKB_ENGLISH_LOWER;
        }
        return -1;
    }

    /**
     * Handles the mode keys; returns the status icon of the new mode.
     */
    public int switchModeForUserKey(int userKey) {
        if (USERDEF_KEYCODE_SHIFT == userKey) {
            if (mInputMode == MODE_SKB_ENGLISH_LOWER) {
                mInputMode = MODE_SKB_ENGLISH_UPPER;
                mToUpperByShift = true;
            } else if (mInputMode == MODE_SKB_ENGLISH_UPPER) {
                mInputMode = MODE_SKB_ENGLISH_LOCK;
            } else if (mInputMode == MODE_SKB_ENGLISH_LOCK) {
                mInputMode = MODE_SKB_ENGLISH_LOWER;
                mToUpperByShift = false;
            }
            mIsLowerModeByAuto = false;
        } else if (USERDEF_KEYCODE_LANG == userKey) {
            if (isChineseText()) {
                saveInputMode(MODE_SKB_ENGLISH_LOWER);
            } else {
                saveInputMode(getChinesePinyinMode());
            }
            mToUpperByShift = false;
        } else if (USERDEF_KEYCODE_NUMBER == userKey) {
            if (!isNumberSkb()) {
                setInputMode(MODE_SKB_NUMBER);
            }
        } else if (USERDEF_KEYCODE_RETURN == userKey) {
            requestBackToPreviousSkb();
        }
        return getIcon();
    }

    /**
     * Back from a temporary keyboard (the number keyboard) to the one before it.
     */
    public int requestBackToPreviousSkb() {
        if (isNumberSkb()) {
            int previous = mPreviousInputMode == MODE_SKB_NUMBER ? getChinesePinyinMode() : mPreviousInputMode;
            setInputMode(previous);
        }
        return getIcon();
    }

    public int switchLanguageWithHkb() {
        mInputMode = mInputMode == MODE_HKB_ENGLISH ? getChinesePinyinMode() : MODE_HKB_ENGLISH;
        return getIcon();
    }

    private int getIcon() {
        if (isChineseText()) return R.drawable.sdk_ime_pinyin;
        if (isEnglishWithSkb() || isEnglishWithHkb()) return R.drawable.sdk_ime_en;
        return 0;
    }

    public void switchInputModeToUpper() {
        if (isEnglishWithSkb()) mInputMode = MODE_SKB_ENGLISH_UPPER;
    }

    public void switchInputModeToLower() {
        if (isEnglishWithSkb()) {
            mInputMode = MODE_SKB_ENGLISH_LOWER;
            mIsLowerModeByAuto = true;
        }
    }

    public boolean isEnglishWithSkb() {
        return (mInputMode & MASK_LAYOUT_LANGUAGE) == (MODE_SKB_ENGLISH_LOWER & MASK_LAYOUT_LANGUAGE);
    }

    public boolean isEnglishLowerithSkb() {
        return mInputMode == MODE_SKB_ENGLISH_LOWER;
    }

    public boolean isEnglishUpperCaseWithSkb() {
        return mInputMode == MODE_SKB_ENGLISH_UPPER;
    }

    public boolean isEnglishUpperLoclCaseWithSkb() {
        return mInputMode == MODE_SKB_ENGLISH_LOCK;
    }

    public boolean isEnglishWithHkb() {
        return mInputMode == MODE_HKB_ENGLISH;
    }

    public boolean isChineseT9() {
        return mInputMode == MODE_SKB_CHINESE_T9;
    }

    public boolean isChineseTextQuerty() {
        return mInputMode == MODE_SKB_CHINESE_QWERTY;
    }

    public boolean isChinesePinyin() {
        return isChineseT9() || isChineseTextQuerty();
    }

    public boolean isStokeSkb() {
        return mInputMode == MODE_SKB_CHINESE_STROKE;
    }

    public boolean isChineseText() {
        return isChinesePinyin() || isStokeSkb();
    }

    public boolean isNumberSkb() {
        return mInputMode == MODE_SKB_NUMBER;
    }

    /**
     * No Vietnamese keyboard ships.
     */
    public boolean isVietnameseSkb() {
        return false;
    }

    public boolean isVietnameseUpperSkb() {
        return false;
    }

    /**
     * Enter is a plain new line unless the editor names an action (go, search, send, ...) for it.
     */
    public boolean isEnterNoramlState() {
        if (mEditorInfo == null) return true;
        int action = mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        return action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE
                || (mEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
    }

    public boolean getIsSerchTypeSkb() {
        return mEditorInfo != null && (mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH;
    }

    public boolean getsToUpperByShift() {
        return mToUpperByShift;
    }

    public void setIsLowerModeByAuto(boolean lowerModeByAuto) {
        mIsLowerModeByAuto = lowerModeByAuto;
    }

    public boolean getIsLowerModeByAuto() {
        return mIsLowerModeByAuto;
    }
}
