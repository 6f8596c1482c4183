package com.lanvero.imemodule.utils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern LETTER_DIGIT = Pattern.compile("^[a-zA-Z0-9]+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String[] convertListToString(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    public static boolean isContainChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    /** True when the text is a single English (half-width) space. */
    public static boolean isEnglishSpace(String s) {
        return " ".equals(s);
    }

    /** True when the text ends a sentence with an English mark (. ! ?), after which a capital follows. */
    public static boolean isEnglishSpaceCharcter(String s) {
        return s != null && !s.isEmpty() && ".!?".indexOf(s.charAt(s.length() - 1)) >= 0;
    }

    public static boolean isLetterDigit(String s) {
        return s != null && LETTER_DIGIT.matcher(s).matches();
    }
}
