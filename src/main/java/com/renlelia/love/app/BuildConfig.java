package com.renlelia.love.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.xunaikeyboard.app";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "xunaikeyboard";

  public static final int VERSION_CODE = 58;

  public static final String VERSION_NAME = "2.1.4-xiaomi";

  public static final String CHANNEL = "xiaomi";
}
