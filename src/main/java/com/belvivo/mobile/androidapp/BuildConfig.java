package com.belvivo.mobile.androidapp;

/**
 * Automatic class will be generated during build process.
 * Class to hold information about actual build.
 * Do not change it manually.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvivo.mobile.androidapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.12.10";

  public final static int VERSION_CODE = 274;
}
