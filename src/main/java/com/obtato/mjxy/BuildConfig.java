package com.obtato.mjxy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.monawa.mg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "1.1.5Mini";
  public static final String FLAVOR_assets = "mini";
  public static final String FLAVOR_version = "1.1.5";
  public static final int VERSION_CODE = 200108;
  public static final String VERSION_NAME = "1.1.5";
}
