package com.meldevo.sdk.magazine;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meldevo.sdk.magazine";
  public static final String BUILD_TYPE = "release_minify";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 814101;
  public static final String VERSION_NAME = "8.141.1";
}
