package com.lanvero.imemodule.utils;

/**
 * 格式转换工具 for the number texts of the keyboard layouts (SkbInfoEntity).
 */
public class FormatConversionUtil {

    /** The text as a float, or defaultValue when it is missing or not a number. */
    public static float getSkbStringFormatFloat(String value, float defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
