package com.sky.playerframework.ciscodrm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sky.playerframework.ciscodrm";
    public static final String BUILD_TYPE = "release";
}
