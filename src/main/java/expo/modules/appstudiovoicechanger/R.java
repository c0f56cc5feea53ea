package expo.modules.appstudiovoicechanger;

public final class R {
  private R() {}
}
