package com.seltarel.torradex;

/**
 * 构建信息。
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.seltarel.torradex";
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "com";

    public static final boolean DEBUG = false;

    public static final boolean TB_PERF_AUTO = false;

    public static final int VERSION_CODE = 2410;
    public static final String VERSION_NAME = "2.4.1";
}
