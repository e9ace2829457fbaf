package com.pelnenor.ncheck;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelnenor.ncheck.standard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ntNcheck_website";
  public static final int VERSION_CODE = 60400818;
  public static final String VERSION_NAME = "6.4.0.818";
  public static final String APP_FOLDER = "NCheck5";
  public static final String CN_CLOUD_URL = "cloud-cn.vendor.example";
  public static final boolean CLOUD_ENABLED = true;
  public static final String HOST = "standard";
  public static final String NET_CLOUD_URL = "cloud.vendor.example";
  public static final String APP = "NCheck Admin";
  public static final String FLAVOR_source = "nt";
  public static final boolean STANDALONE_ENABLED = true;
  public static final boolean PLAYSTORE = false;
  public static final String SUPPORT = "support@vendor.example";
  public static final boolean ON_PREMISES_ENABLED = true;
  public static final String SCHEME = "ncheck";
  public static final String[] LICENSE_PRODUCTS_COMPONETS = new String[] {};
  public static final String WEBSITE = "https://www.vendor.example";
  public static final String PRICING_URL = "https://www.vendor.example/pricing";
  public static final String PLAYSTORE_DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=com.pelnenor.ncheck.standard";
  public static final String WEBSITE_CONTACT_US = "https://www.vendor.example/contacts";
  public static final String WEBSITE_DOWNLOAD_URL = "https://www.vendor.example/downloads/#standard-client";
  public static final String RECOMENDED_SERVER_VERSION = "5.0.53.0";
  public static final String MIN_SERVER_VERSION = "6.3.0.0";
  public static final String FLAVOR_customer = "ncheck_website";
}
