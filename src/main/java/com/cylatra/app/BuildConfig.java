package com.cylatra.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.cylatra.app";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "0.45";
  public static final int VERSION_CODE = 45;
  public static final String BUILD_STAMP_UTC = "2026-08-29 07:26:06 UTC";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
