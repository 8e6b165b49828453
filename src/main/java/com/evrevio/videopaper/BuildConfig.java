package com.evrevio.videopaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evrevio.phoneshow";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "A_baidu";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "1.0.0";
    public static final String API_BASE = "https://api.example/";
    public static final String API_UPGRADE = "http://update.example/json.php?do=Update";
}
