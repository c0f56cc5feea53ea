package expo.modules.appstudiovoiceshare;

public final class R {
  private R() {}

  public static final class xml {
    public static int voice_share_file_paths = 0x7f160009;

    private xml() {}
  }
}
