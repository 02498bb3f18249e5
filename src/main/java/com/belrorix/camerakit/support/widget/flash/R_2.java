/*
 * Keeps the ring flash widget's resource ids as static ints in nested classes per resource kind.
 * RingFlashView lists its two attribute ids, and two index fields locate them in that array.
 */
package com.belrorix.camerakit.support.widget.flash;

public final class R_2 {
  private R_2() {}

  public static final class attr {
    public static int bottomBarHeight = 0x7f030081;
    public static int topBarHeight = 0x7f030529;

    private attr() {}
  }

  public static final class color {
    public static int camera_kit_color_cool = 0x7f050038;
    public static int camera_kit_color_neutral = 0x7f050039;
    public static int camera_kit_color_warm = 0x7f05003a;
    public static int camera_kit_front_flash_80 = 0x7f05003b;

    private color() {}
  }

  public static final class dimen {
    public static int camera_kit_default_bottom_padding = 0x7f06006e;
    public static int camera_kit_default_top_padding = 0x7f060071;
    public static int camera_kit_gradient_width = 0x7f060072;

    private dimen() {}
  }

  public static final class layout {
    public static int camera_kit_ring_flash_view = 0x7f0c003b;

    private layout() {}
  }

  public static final class string {
    /**
     * These string ids share names with the colors above but sit in the string table. So
     * camera_kit_color_cool is 0x7f110048 here and 0x7f050038 in color.
     */
    public static int camera_kit_color_cool = 0x7f110048;
    public static int camera_kit_color_neutral = 0x7f110049;
    public static int camera_kit_color_warm = 0x7f11004a;
    public static int camera_kit_ring_flash_color_picker_content_description = 0x7f110064;
    public static int camera_kit_ring_flash_slider_content_description = 0x7f110066;

    private string() {}
  }

  public static final class styleable {
    /**
     * bottomBarHeight (0x7f030081) is element 0 and topBarHeight (0x7f030529) is element 1,
     * matching the index fields below.
     */
    public static int[] RingFlashView = new int[] {0x7f030081, 0x7f030529};
    public static int RingFlashView_bottomBarHeight = 0;
    public static int RingFlashView_topBarHeight = 1;

    private styleable() {}
  }
}
