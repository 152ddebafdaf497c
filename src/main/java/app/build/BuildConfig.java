package app.build;

@SuppressWarnings("unused")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.library";
  public static final String BUILD_TYPE = "release";
}
