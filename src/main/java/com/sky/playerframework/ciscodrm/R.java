package com.sky.playerframework.ciscodrm;

public final class R {
  private R() {}

  public static final class raw {
    public static final int libvgc = 0x7f0f0003;

    private raw() {}
  }
}
