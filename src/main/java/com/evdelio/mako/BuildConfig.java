package com.evdelio.mako;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.evdelio.mako";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 485;

  public static final String VERSION_NAME = "28.0";
}
