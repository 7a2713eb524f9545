package com.ralsadex.mibc.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsadex.mibc.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21709902;
  public static final String VERSION_NAME = "v7.0.0.0.0319.2";
  // Fields from build type: release
  public static final String LOG_URL = "http://push-log.example/api/log";
  public static final boolean ENABLE_PUSH_NP = false;
  public static final boolean ENABLE_CU = false;
  public static final int MESSAGE_VERSION = 2;
}
