package com.jallanex.security.codec;

import com.jallanex.security.util.DebugUtil;

/**
 * The hex names the SMS card channels use, over the one implementation in DebugUtil and
 * tools.HexUtil.
 */
public class HexUtil {

    public static String toHex(byte[] bytes) {
        return DebugUtil.bytesToHex(bytes);
    }

    public static byte[] toBytes(String hex) {
        return DebugUtil.hexToBytes(hex);
    }

    /**
     * One byte as two hex characters, e.g. 2 gives "02".
     */
    public static String toHexByte(int value) {
        return com.jallanex.security.tools.HexUtil.intToHex(value);
    }
}
