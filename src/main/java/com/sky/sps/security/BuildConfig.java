package com.sky.sps.security;

import com.sky.sps.client.SpsClient;

public final class BuildConfig {

    /* The library's package name. */
    public static final String libraryPackageName = "com.sky.sps.security";

    public static final boolean debug = false;

    public static final SpsClient client = SpsClient.SKYSPORTSBOXOFFICE;
    public static final String buildType = "release";
    public static final String flavor = "skysportsboxoffice";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
}
