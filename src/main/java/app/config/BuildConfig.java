package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "60";
}
