/*
 * Holds the resource ids used by the lenses carousel widget, sorted into nested classes by
 * resource kind and each read as a plain static int. The styleable arrays LensesCarouselItemView,
 * LensesCarouselListView and LensesCarouselView each collect attr ids. The index field named after
 * each array and attribute gives that attribute's position inside the array. Nothing is computed
 * or changed here, and every class has a private constructor.
 */
package com.belrorix.camerakit.support.widget.carousel;

public final class R_2 {
  private R_2() {}

  public static final class attr {
    public static int disableAppearanceAnimation = 0x7f030199;
    public static int disableItemSpacingDecoration = 0x7f03019b;
    public static int disableScaleAnimation = 0x7f03019c;
    public static int itemLayout = 0x7f03028a;
    public static int itemSpacing = 0x7f030298;
    public static int itemWidth = 0x7f0302a1;
    /**
     * This has the same value as rootLayout in the camera layout package's table.
     */
    public static int rootLayout = 0x7f0303ff;

    private attr() {}
  }

  public static final class color {
    public static int camera_kit_true_black_alpha_50 = 0x7f05004c;
    public static int camera_kit_white = 0x7f05004d;

    private color() {}
  }

  public static final class dimen {
    /**
     * This is the same id as the camera layout package's dimen of this name.
     */
    public static int camera_kit_lenses_carousel_close_button_margin_bottom = 0x7f06007a;
    public static int camera_kit_lenses_carousel_close_button_size = 0x7f06007b;
    public static int camera_kit_lenses_carousel_item_offset = 0x7f06007d;
    public static int camera_kit_lenses_carousel_item_offset_scaling = 0x7f06007e;
    public static int camera_kit_lenses_carousel_item_size = 0x7f06007f;
    public static int camera_kit_lenses_carousel_list_view_height = 0x7f060080;
    public static int camera_kit_lenses_carousel_spinner_view_height = 0x7f060081;
    public static int camera_kit_lenses_carousel_top_margin = 0x7f060082;

    private dimen() {}
  }

  public static final class drawable {
    public static int camera_kit_ic_close_circle = 0x7f0700a0;
    public static int camera_kit_lens_fade_overlay = 0x7f0700aa;
    public static int camera_kit_lenses_carousel_item_placeholder = 0x7f0700ab;
    public static int camera_kit_lenses_carousel_ring_small = 0x7f0700ac;

    private drawable() {}
  }

  public static final class id {
    public static int camera_kit_carousel_item_fade_overlay = 0x7f090090;
    public static int camera_kit_carousel_item_image = 0x7f090091;
    public static int camera_kit_carousel_item_loading_view = 0x7f090092;
    public static int camera_kit_lenses_carousel = 0x7f090094;
    public static int camera_kit_lenses_carousel_close_button = 0x7f090095;
    public static int camera_kit_lenses_carousel_item = 0x7f090096;
    public static int camera_kit_lenses_carousel_list_view = 0x7f090097;

    private id() {}
  }

  public static final class layout {
    public static int camera_kit_lenses_carousel = 0x7f0c002d;
    public static int camera_kit_lenses_carousel_item_layout = 0x7f0c002e;
    public static int camera_kit_lenses_carousel_item_view = 0x7f0c002f;
    public static int camera_kit_lenses_carousel_layout = 0x7f0c0030;

    private layout() {}
  }

  public static final class string {
    public static int camera_kit_idle_lens_content_description = 0x7f11004e;
    public static int camera_kit_lenses_carousel_close_button_content_description = 0x7f110055;
    public static int camera_kit_lenses_carousel_lens_apply = 0x7f110056;

    private string() {}
  }

  public static final class styleable {
    /**
     * A single-element array: its index 0 is attr.itemLayout (0x7f03028a).
     */
    public static int[] LensesCarouselItemView = new int[] {0x7f03028a};
    public static int LensesCarouselItemView_itemLayout = 0;
    /**
     * The order here differs from the attr declarations. disableAppearanceAnimation is absent, and
     * itemSpacing (0x7f030298) sits at index 2, before itemWidth at index 3.
     */
    public static int[] LensesCarouselListView =
        new int[] {0x7f03019b, 0x7f03019c, 0x7f030298, 0x7f0302a1};
    public static int LensesCarouselListView_disableItemSpacingDecoration = 0;
    public static int LensesCarouselListView_disableScaleAnimation = 1;
    public static int LensesCarouselListView_itemSpacing = 2;
    public static int LensesCarouselListView_itemWidth = 3;
    /**
     * Two ids: disableAppearanceAnimation at index 0 and rootLayout at index 1. The two index
     * fields below must stay in step with this order.
     */
    public static int[] LensesCarouselView = new int[] {0x7f030199, 0x7f0303ff};
    public static int LensesCarouselView_disableAppearanceAnimation = 0;
    public static int LensesCarouselView_rootLayout = 1;

    private styleable() {}
  }
}
