package com.mivato.pub;

/** Automatically generated file. DO NOT MODIFY 模块BuildConfig生成的静态常量 */
public final class BuildConfig {
  /** true for debug mode; false otherwise */
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.mivato.pub";
  public static final String BUILD_TYPE = "release";

  // 导航地址
  public static final String NAVIGATOR_API = "https://nav.messenger.example/";

  // 用户协议
  public static final String USER_AGREEMENT = "https://app.messenger.example/about/userAgreement.html";

  // 隐私协议
  public static final String PRIVACY_AGREEMENT =
      "https://app.messenger.example/about/privacyAgreement.html";
}
