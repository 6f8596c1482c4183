package com.jallanex.security.common;

/**
 * Switch for the channel code's debug log (DebugUtil).
 */
public class Config {

    public static boolean debug = false;
}
