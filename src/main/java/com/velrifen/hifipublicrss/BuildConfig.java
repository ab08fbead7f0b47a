package com.velrifen.hifipublicrss;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velrifen.hifipublicrss";
  public static final String BUILD_TYPE = "HifiPublicRss";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.2.0";
}
