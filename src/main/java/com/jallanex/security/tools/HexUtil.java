package com.jallanex.security.tools;

import java.util.Locale;

/**
 * Hex helpers of the card protocol. Byte-array conversions are DebugUtil's hexToBytes and
 * bytesToHex.
 */
public class HexUtil {

    /**
     * One byte as two hex characters, e.g. 2 gives "02" and 224 gives "E0".
     */
    public static String intToHex(int value) {
        return String.format(Locale.US, "%02X", value & 0xff);
    }

    /**
     * Parses a hex string, e.g. "1a" gives 26; a string that is not hex gives defaultValue.
     */
    public static int parseHex(String hex, int defaultValue) {
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
