package com.midenex.mall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.midenex.mall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "一步之城商城";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.2.1";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
