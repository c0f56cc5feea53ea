package expo.modules.appstudiopay;

public final class R {
  private R() {}
}
