package com.sky.playerframework;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sky.playerframework";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "b38d51cd";
  public static final String VERSION_NAME = "47.10.0-VGDRM-7.13.1.1";
}
