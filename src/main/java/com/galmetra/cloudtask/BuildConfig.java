package com.galmetra.cloudtask;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmetra.cloudtask";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.1.2";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
  public static final String PARTNER_ID = "YOUR_PARTNER_ID";
  public static final String UMENG_APP_SECRET = "YOUR_UMENG_APP_SECRET";
  public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
  public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
  public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
  public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
  public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
}
