/*
 * Gathers the media picker widget's resource ids as static ints in nested classes for colors,
 * dimensions, drawables, view ids, layouts and a string. Unlike the other widget tables, it
 * declares no attr or styleable class, so it defines no attribute array or index fields. Callers
 * only read these fields, and each class's private constructor keeps it from being instantiated.
 */
package com.belrorix.camerakit.support.widget.media.picker;

public final class R_2 {
  /**
   * The private constructor keeps this namespace class from being instantiated.
   */
  private R_2() {}

  public static final class color {
    public static int camera_kit_black_pure = 0x7f050036;
    public static int camera_kit_gray_50 = 0x7f05003e;
    public static int camera_kit_purple_pure = 0x7f050047;
    public static int camera_kit_white_pure = 0x7f05004e;

    private color() {}
  }

  /**
   * Dimension resource ids. Each field is only the id; the size it names is read by passing this
   * id to the resources.
   */
  public static final class dimen {
    public static int camera_kit_mediapicker_bg_corner_radius = 0x7f060083;
    public static int camera_kit_mediapicker_horizontal_margin = 0x7f060084;
    public static int camera_kit_mediapicker_item_loading_spinner_size = 0x7f060085;
    public static int camera_kit_mediapicker_item_size = 0x7f060086;
    public static int camera_kit_mediapicker_itemview_selected_border_width = 0x7f060087;
    public static int camera_kit_mediapicker_label_margin_start = 0x7f060088;
    public static int camera_kit_mediapicker_label_shadow_dx = 0x7f060089;
    public static int camera_kit_mediapicker_label_shadow_dy = 0x7f06008a;
    public static int camera_kit_mediapicker_label_shadow_radius = 0x7f06008b;
    public static int camera_kit_mediapicker_label_text_size = 0x7f06008c;
    public static int camera_kit_mediapicker_list_item_offset = 0x7f06008d;
    public static int camera_kit_mediapicker_message_height = 0x7f06008e;
    public static int camera_kit_mediapicker_message_text_padding = 0x7f06008f;
    public static int camera_kit_mediapicker_message_text_size = 0x7f060090;
    public static int camera_kit_mediapicker_triangle_height = 0x7f060091;
    public static int camera_kit_mediapicker_triangle_width = 0x7f060092;

    private dimen() {}
  }

  public static final class drawable {
    public static int camera_kit_media_picker_bg = 0x7f0700ad;
    public static int camera_kit_media_picker_itemview_bg = 0x7f0700ae;
    public static int camera_kit_media_picker_itemview_selected_bg = 0x7f0700af;

    private drawable() {}
  }

  /**
   * View ids, which are ints like every other field here. Being non-final, they cannot be used as
   * switch case labels.
   */
  public static final class id {
    public static int camera_kit_media_picker_border = 0x7f090099;
    public static int camera_kit_media_picker_item_image = 0x7f09009a;
    public static int camera_kit_media_picker_label = 0x7f09009b;
    public static int camera_kit_media_picker_lower_triangle = 0x7f09009c;
    public static int camera_kit_media_picker_message = 0x7f09009d;
    public static int camera_kit_media_picker_recyclerview = 0x7f09009e;

    private id() {}
  }

  public static final class layout {
    public static int camera_kit_media_picker_item_loading = 0x7f0c0035;
    public static int camera_kit_media_picker_itemview = 0x7f0c0036;
    public static int camera_kit_media_picker_layout = 0x7f0c0037;
    public static int camera_kit_media_picker_view = 0x7f0c0038;

    private layout() {}
  }

  public static final class string {
    /**
     * The only string id in this table.
     */
    public static int camera_kit_media_picker_no_images_or_videos = 0x7f110057;

    private string() {}
  }
}
