/*
 * Maps names to integer resource ids for the camera layout widget, grouped into nested holder
 * classes by kind: attributes, colors, dimensions, drawables, view ids, integers, layouts,
 * strings, a style and a styleable. Code reads a field such as id.button_capture to get the int it
 * stands for. Nothing is computed, and no state is held beyond these static values. The styleable
 * group ties the attr values together: its array lists six attribute ids, and its index fields
 * give each one's position in that array. Every class has a private constructor, so none can be
 * instantiated.
 */
package com.belrorix.camerakit.support.widget.cameralayout;

public final class R_2 {
  /**
   * The private constructor keeps R_2 a pure namespace for the nested holder classes.
   */
  private R_2() {}

  /**
   * Custom attribute ids. Each value here appears again, in the same order, in
   * styleable.CameraLayout.
   */
  public static final class attr {
    public static int lensesCarouselCloseButtonMarginBottom = 0x7f0302f6;
    public static int lensesCarouselHeight = 0x7f0302f7;
    public static int lensesCarouselMarginBottom = 0x7f0302f8;
    public static int lensesCarouselPaddingBottom = 0x7f0302f9;
    public static int lensesCarouselPaddingTop = 0x7f0302fa;
    /**
     * This has the same value as attr.rootLayout in the carousel package's R_2, so both tables
     * name one attribute.
     */
    public static int rootLayout = 0x7f0303ff;

    private attr() {}
  }

  public static final class color {
    public static int camera_kit_pure_black_alpha_20 = 0x7f050041;
    public static int camera_kit_snap_brand_yellow = 0x7f050048;
    public static int camera_kit_snap_button_active = 0x7f050049;
    public static int camera_kit_snap_button_idle = 0x7f05004a;

    private color() {}
  }

  public static final class dimen {
    public static int camera_kit_control_menu_margin_end = 0x7f060062;
    public static int camera_kit_control_strip_button_dimen = 0x7f060067;
    public static int camera_kit_control_strip_button_spacing = 0x7f060068;
    public static int camera_kit_control_strip_corner_radius = 0x7f060069;
    public static int camera_kit_control_strip_spacing = 0x7f06006a;
    public static int camera_kit_lens_button_margin_start = 0x7f060073;
    public static int camera_kit_lens_button_width = 0x7f060074;
    public static int camera_kit_lenses_carousel_bottom_margin = 0x7f060079;
    /**
     * This is the same id as the carousel package's dimen of this name, so both packages resolve
     * to a single dimension.
     */
    public static int camera_kit_lenses_carousel_close_button_margin_bottom = 0x7f06007a;
    public static int camera_kit_lenses_carousel_height = 0x7f06007c;
    public static int camera_kit_snap_attribution_margin_bottom = 0x7f060095;
    public static int camera_kit_snap_attribution_margin_end = 0x7f060096;
    public static int camera_kit_snap_button_margin_bottom = 0x7f060098;
    public static int camera_kit_snap_button_padding = 0x7f060099;
    public static int camera_kit_snap_button_size = 0x7f06009a;
    public static int camera_kit_snap_button_stroke_width = 0x7f06009b;

    private dimen() {}
  }

  public static final class drawable {
    public static int camera_kit_button_background = 0x7f070099;
    public static int camera_kit_control_strip_background = 0x7f07009e;
    public static int camera_kit_ic_flash_32x32 = 0x7f0700a1;
    public static int camera_kit_ic_flip_camera_32x32 = 0x7f0700a2;
    public static int camera_kit_ic_lens_button_39 = 0x7f0700a5;
    public static int camera_kit_ic_portrait_32x32 = 0x7f0700a6;
    public static int camera_kit_ic_toggle_slider_32x32 = 0x7f0700a7;
    public static int camera_kit_ic_tone_32x32 = 0x7f0700a8;
    public static int camera_kit_white_circle_background = 0x7f0700b2;

    private drawable() {}
  }

  /**
   * View ids are plain ints like the rest. These fields are static but not final, so they are not
   * constant expressions and cannot serve as switch case labels.
   */
  public static final class id {
    public static int button_capture = 0x7f090088;
    public static int button_flip_camera = 0x7f090089;
    public static int button_lens = 0x7f09008a;
    public static int camera_layout_root = 0x7f0900a1;
    public static int camerakit_root = 0x7f0900bc;
    public static int camerakit_stub = 0x7f0900bd;
    public static int control_menu_dismiss_handler = 0x7f0900ed;
    public static int control_strip = 0x7f0900ef;
    public static int flash_toggle_layout = 0x7f090147;
    public static int front_facing_flash_view = 0x7f09014c;
    public static int portrait_menu_layout = 0x7f090243;
    public static int portrait_toggle_layout = 0x7f090244;
    public static int preview_gesture_handler = 0x7f09024b;
    public static int ring_flash_menu_layout = 0x7f09025d;
    public static int snap_attribution = 0x7f09028c;
    public static int tap_to_focus = 0x7f0902b9;
    public static int tone_menu_layout = 0x7f0902d2;
    public static int tone_toggle_layout = 0x7f0902d3;

    private id() {}
  }

  /**
   * Integer resource ids for snap button timings. Each field holds the id, not the duration or
   * count, which is looked up through that id.
   */
  public static final class integer {
    public static int camera_kit_snap_button_expand_duration = 0x7f0a0004;
    public static int camera_kit_snap_button_progress_cycle_end_capture = 0x7f0a0005;
    public static int camera_kit_snap_button_progress_cycle_repeat_count = 0x7f0a0006;
    public static int camera_kit_snap_button_progress_duration = 0x7f0a0007;

    private integer() {}
  }

  public static final class layout {
    public static int camera_kit_camera_layout = 0x7f0c0025;

    private layout() {}
  }

  public static final class string {
    public static int camera_kit_active_description_text = 0x7f110044;
    public static int camera_kit_button_camera_flip_content_description = 0x7f110045;
    public static int camera_kit_button_lens_activate_content_description = 0x7f110046;
    public static int camera_kit_flash_control_description = 0x7f11004c;
    public static int camera_kit_flash_title_text = 0x7f11004d;
    public static int camera_kit_portrait_control_description = 0x7f110058;
    public static int camera_kit_portrait_menu_description = 0x7f110059;
    public static int camera_kit_portrait_slider_content_description = 0x7f11005a;
    public static int camera_kit_portrait_title_text = 0x7f11005b;
    public static int camera_kit_ring_flash_menu_description = 0x7f110065;
    public static int camera_kit_tone_control_description = 0x7f110067;
    public static int camera_kit_tone_menu_description = 0x7f110068;
    public static int camera_kit_tone_slider_content_description = 0x7f110069;
    public static int camera_kit_tone_title_text = 0x7f11006a;

    private string() {}
  }

  public static final class style {
    public static int PropertyLayout_Menu = 0x7f120172;

    private style() {}
  }

  public static final class styleable {
    /**
     * Attribute ids in a fixed order that the index fields below depend on. Reordering this array
     * without updating them would make an index pick the wrong attribute.
     */
    public static int[] CameraLayout =
        new int[] {
          0x7f0302f6, 0x7f0302f7, 0x7f0302f8, 0x7f0302f9, 0x7f0302fa, 0x7f0303ff
        };
    /**
     * This is a position in CameraLayout rather than an id: index 0 holds 0x7f0302f6, which equals
     * attr.lensesCarouselCloseButtonMarginBottom.
     */
    public static int CameraLayout_lensesCarouselCloseButtonMarginBottom = 0;
    public static int CameraLayout_lensesCarouselHeight = 1;
    public static int CameraLayout_lensesCarouselMarginBottom = 2;
    public static int CameraLayout_lensesCarouselPaddingBottom = 3;
    public static int CameraLayout_lensesCarouselPaddingTop = 4;
    /**
     * Index 5 is the last element, holding 0x7f0303ff, the value of attr.rootLayout.
     */
    public static int CameraLayout_rootLayout = 5;

    private styleable() {}
  }
}
