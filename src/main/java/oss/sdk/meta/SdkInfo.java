package oss.sdk.meta;

/**
 * These are compile-time constants, so code that uses them keeps the old values until it is
 * recompiled.
 */
public final class SdkInfo {

    //module meta
    public static final String SDK_PACKAGE = "com.alibaba.sdk.android.oss_android_sdk";
    public static final String VERSION = "2.9.5";
    //Parameters for building
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String SUFFIX = "";
    public static final int LIMIT = 40;
}
