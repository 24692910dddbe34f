package com.brirolin.core.backend.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirolin.core.backend.service";
  public static final String CORE_POM_VERSION_NAME = "2024.0410.0235.10190";
  public static final int CORE_POM_BUILD_VERSION = 10190;
  public static final String BUILD_TYPE = "release";
}
