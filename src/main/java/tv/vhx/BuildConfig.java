package tv.vhx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tv.vhx.dekkoo";
  public static final String BUILD_TYPE = "universal";
  public static final String FLAVOR = "brandedCoreAnalytics";
  public static final int VERSION_CODE = 11211;
  public static final String VERSION_NAME = "9.002.1";
  // Field from product flavor: branded
  public static final String FLAVOR_vhx = "branded";
  // Field from product flavor: coreAnalytics
  public static final String FLAVOR_analytics = "coreAnalytics";
}
