package com.dorvifen.gostop.resources;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name=0x7f0b001f;
  }

  public static final class integer {
    private integer() {}

    public static final int google_play_services_version=0x7f080003;
  }
}
