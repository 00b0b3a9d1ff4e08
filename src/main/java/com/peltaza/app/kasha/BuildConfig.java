package com.peltaza.app.kasha;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.peltaza.app.kasha";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_api = "prod";
  public static final String FLAVOR_store = "google";

  public static final String FLAVOR = "prodGoogle";
  public static final int PUSH_SERVICE_TYPE = 1;
  public static final boolean FAKE_PURCHASE = false;
  public static final boolean IS_CHINA_FLAVOR = false;
  public static final boolean NEED_SKIPP_SPLASH_ANIM = false;
  public static final boolean NEED_SKIPP_BRANCH_ON_SPLASH = false;
  public static final String API_BASE_URL = "https://app.service.example/";
  public static final String API_AUTH_URL = "https://auth.service.example/";
  public static final String API_TRACK_URL = "https://track.service.example/";
  public static final String API_PHOTO_URL = "https://i.service.example/";
  public static final String API_STATIC = "http://static.service.example/";
  public static final String SSL_PUBLIC_KEY_PROD = "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=";
  public static final String SSL_PUBLIC_KEY_STAGE = "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=";
  public static final String SSL_PUBLIC_KEY_PREPROD = "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=";
  public static final String SSL_PUBLIC_KEY_PROD_RESERVED = "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=";
  public static final boolean IS_SHOW_AD = true;
  public static final String WEBSOCKET = "https://socket.service.example/";
}
