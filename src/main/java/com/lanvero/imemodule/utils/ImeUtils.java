/*
 * Helpers for the input method service. They check whether the IME identified by
 * CustomConstant.XINYAO_IME_PACKAGE_SERVICE is enabled or is the default, and they edit the
 * focused field through the InputConnection of the PinyinIME singleton. Text methods fetch that
 * connection on each call and do nothing, or return "", when it is null. isNeedUpper builds on
 * getStringFromCursor, and isDeleteSpace uses the shared punctuation list.
 */
package com.lanvero.imemodule.utils;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvero.imemodule.constant.CustomConstant;
import com.lanvero.imemodule.manager.InputModeSwitcherManager;
import com.lanvero.imemodule.service.PinyinIME;

import java.util.Arrays;
import java.util.List;

public class ImeUtils {
    /**
     * Only getNKinitCount reads this field, and it is private and never assigned in this class, so
     * that method returns -1.
     */
    private static int dictCount = -1;
    private static String[] symbol = {",", ".", "?", "!"};
    /**
     * Fixed-size list view of symbol; isDeleteSpace checks whether the char after a space is in
     * it.
     */
    private static List<String> list = Arrays.asList(symbol);

    /**
     * 检测输入法是否手动开启
     *
     * @param context
     * @return
     */
    public static boolean checkInList(Context context) {
        boolean isEnable = false;
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> list = inputManager.getEnabledInputMethodList();
            for (int i = 0; i < list.size(); i++) {
                // Compares each enabled IME's id with the constant and returns as soon as one
                // matches; any exception is printed and gives false.
                if (CustomConstant.XINYAO_IME_PACKAGE_SERVICE.equals(list.get(i).getId())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * 判断输入法是否是默认输入法
     *
     * @param context
     * @return
     */
    public static boolean checkIsDefault(Context context) {
        boolean isDefault = false;
        try {
            String defaultIme = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            // Calling equals on the constant means a null setting counts as not default.
            isDefault = CustomConstant.XINYAO_IME_PACKAGE_SERVICE.equals(defaultIme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDefault;
    }

    public static void commitEncryptText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        InputConnection ic = PinyinIME.getPinyinIME().getCurrentInputConnection();
        if (ic != null) {
            // Removes up to 100000 chars on each side of the cursor before committing, so text
            // replaces the surrounding field content instead of being inserted; new cursor
            // position 1 leaves the cursor after it.
            ic.deleteSurroundingText(100000, 100000);
            ic.commitText(text, 1);
        }
    }

    /**
     * Move cursor. 移动光标
     *
     * @param offset offset on current position 光标位置
     */
    public static void moveCursor(int offset) {
        PinyinIME.getPinyinIME().resetToIdleState();
        InputConnection ic = PinyinIME.getPinyinIME().getCurrentInputConnection();
        if (ic != null) {
            // Committing empty text only moves the cursor. A positive position counts from the end
            // with 1 meaning just after it, so offset 3 becomes 4 and lands 3 chars right. A zero
            // or negative position counts from the start, so -2 lands 2 chars left and 0 stays
            // put.
            ic.commitText("", offset > 0 ? offset + 1 : offset);
        }
    }

    public static String getStringFromCursor(int limit) {
        InputConnection ic = PinyinIME.getPinyinIME().getCurrentInputConnection();
        if (null != ic) {
            // Flag 1 is InputConnection.GET_TEXT_WITH_STYLES; at most limit chars before the
            // cursor are read.
            return String.valueOf(ic.getTextBeforeCursor(limit, 1));
        }
        return "";
    }

    public static boolean tryInputRawUnicode(String possibleUnicode) {
        // Accepts two forms longer than 7 chars: "unicode" followed by a code point, or any text
        // followed by "unicode". A bare "unicode" or anything else returns false.
        if (possibleUnicode.length() > 7) {
            String prefix = possibleUnicode.substring(0, 7);
            if (prefix.compareTo("unicode") == 0) {
                try {
                    String hexString = possibleUnicode.substring(7);
                    int radix = 10;
                    // "0x" switches to hex, so "unicode0x41" parses 41 in radix 16 to 65 and
                    // commits "A". "unicode0x" has only two chars after the prefix, so it is
                    // parsed as decimal and fails.
                    if (hexString.length() > 2 && hexString.charAt(0) == '0' && hexString.charAt(1) == 'x') {
                        radix = 16;
                        hexString = hexString.substring(2);
                    }
                    int code = Integer.parseInt(hexString, radix);
                    if (code > 0) {
                        // Values above 0xFFFF are committed as their surrogate pair, high
                        // surrogate first. Zero or negative codes commit nothing but still return
                        // true.
                        PinyinIME.getPinyinIME().commitResultText(new String(Character.toChars(code)));
                    }
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            String ending = possibleUnicode.substring(possibleUnicode.length() - 7, possibleUnicode.length());
            // Reverse form: each char before the suffix is committed as its hex code, so
            // "abunicode" commits "0x61 0x62".
            if (ending.compareTo("unicode") == 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < possibleUnicode.length() - 7; i++) {
                    if (i > 0) {
                        sb.append(" ");
                    }
                    sb.append("0x");
                    sb.append(Integer.toHexString(possibleUnicode.charAt(i)));
                }
                PinyinIME.getPinyinIME().commitResultText("" + sb.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * 获取词库初始化路径，flag 当前未使用
     *
     * @return 词库根路径
     */
    public static StringBuilder getNKInitPath(boolean flag) {
        String initApiPath;
        initApiPath = CustomConstant.ROOT_DICT_PATH;
        // A new builder on each call lets callers append without touching the constant.
        return new StringBuilder(initApiPath);
    }

    /**
     * 获取NK 初始化的次数
     *
     * @return
     */
    public static int getNKinitCount() {
        return dictCount;
    }

    /**
     * 检查是否需要自动大写
     * Check whether need auto capital according to cursor's surrounding text.
     * 在输入框limit范围内，检查光标前的文字是否到达一句话的开头(如果一段话很长，太靠前的没必要)
     *
     * @return true if need auto capital in this case.
     */
    public static boolean isNeedUpper(InputModeSwitcherManager inputModeSwitcher) {
        String before = ImeUtils.getStringFromCursor(1000); //含空格
        // Checks run in this order. A search-type keyboard or shift-driven upper case suppresses
        // capitals. Otherwise an empty or all-whitespace text asks for them, and so does a last
        // char accepted by isEnglishSpace when the last two chars, trimmed, pass
        // isEnglishSpaceCharcter.
        if (inputModeSwitcher.getIsSerchTypeSkb()) {//点击搜索类型按键
            return false;
        }
        if (inputModeSwitcher.getsToUpperByShift()) {
            return false;
        }
        if (StringUtils.isEmpty(before.trim())) {
            return true;
        } else if (StringUtils.isEnglishSpace(ImeUtils.getStringFromCursor(1))) {
            String beforeSpace2 = ImeUtils.getStringFromCursor(2).trim();
            if (StringUtils.isEnglishSpaceCharcter(beforeSpace2)) {
                return true;
            }
        }

        return false;
    }

    public static void isDeleteSpace() {
        InputConnection inputConnection = PinyinIME.getPinyinIME().getCurrentInputConnection();
        if (null == inputConnection) {
            return;
        }
        CharSequence beforecursor = inputConnection.getTextBeforeCursor(1000, InputConnection.GET_TEXT_WITH_STYLES);
        if (TextUtils.isEmpty(beforecursor)) {
            return;
        }
        String before = String.valueOf(beforecursor);
        if (StringUtils.isEmpty(before) || before.length() < 2) {
            return;
        }
        // 把 "空格+标点" 改为 "标点+空格"
        String str = before.substring(before.length() - 2);
        // For example, "Hi ," ends in a space plus "," and becomes "Hi, ". Endings such as "a," or
        // " x" are left alone.
        if (str.startsWith(" ") && list.contains(str.substring(1))) {
            // Deletes the chars read before the cursor and recommits the rebuilt text, so text
            // beyond the 1000 chars read earlier is left in place.
            inputConnection.deleteSurroundingText(before.length(), 0);
            before = before.substring(0, before.length() - 2) + before.substring(before.length() - 1) + " ";
            inputConnection.commitText(before, 1);
        }
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, normally the main thread.
        Handler handler = new Handler();
        // The show request runs 100 ms later on that thread and is skipped if no
        // InputMethodManager is returned.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }

        }, 100);

    }

}
