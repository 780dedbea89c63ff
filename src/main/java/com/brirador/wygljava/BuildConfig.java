package com.brirador.wygljava;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brirador.wygl";
    public static final String BUILD_TYPE  = "release";
    public static final String FLAVOR = "wygl64";
    public static final String    VERSION_NAME = "3.3.20260506";
    public static final boolean    DEBUG        = false;
    public static final int    VERSION_CODE = 23;
}
