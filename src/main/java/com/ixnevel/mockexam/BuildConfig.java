package com.ixnevel.mockexam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnevel.mockexam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "singsound";
  public static final int VERSION_CODE = 169;
  public static final String VERSION_NAME = "1.6.9";
  // Fields from product flavor: singsound
  public static final String PRODUCT_FLAVORS = "singsound";
}
