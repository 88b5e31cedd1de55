package com.sky.playerframework.player.addons.externaldisplaycheck;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sky.playerframework.player.addons.externaldisplaycheck";
    public static final String BUILD_TYPE = "release";
}
