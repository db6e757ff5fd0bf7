package edu.cylalix.net.article;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "edu.cylalix.net.article";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shanghai_rline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
