package com.lanlevan.sphere;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanlevan.sphere";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "tencent";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  public static final boolean FEATURE_ENABLED = true;
}
