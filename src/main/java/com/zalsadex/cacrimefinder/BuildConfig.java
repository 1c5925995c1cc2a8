package com.zalsadex.cacrimefinder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalsadex.cacrimefinder";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.99.78";
  public static final int VERSION_CODE = 299778;

}
