/*
 * Gathers fixed Android resource identifiers for the camera widgets, grouped by resource type in
 * nested classes, along with styleable arrays and index constants that line up with them. Each
 * styleable array lists attr ids, and each matching index constant gives the position of one attr
 * in that array. Code reading styled attributes therefore pairs an array with its index constants.
 * Every nested class, like the outer one, has a private constructor and only static fields.
 */
package com.belrorix.camerakit.support.widget;

/**
 * Serves only as a namespace; every value below is a literal assigned at class load.
 */
public final class ViewResourceIds {
    private ViewResourceIds() {
    }

    /**
     * View id values, one distinct literal per field.
     */
    public static final class id {
        public static int camera_control_menu = 2131296399;
        public static int control_menu_header_title = 2131296494;
        public static int control_toggle_button = 2131296496;
        public static int description = 2131296524;
        public static int first_color = 2131296576;
        public static int menu_toggle_button = 2131296709;
        public static int second_color = 2131296887;
        public static int third_color = 2131296972;
        public static int tooltip = 2131296980;

        private id() {
        }
    }

    /**
     * These are color resource ids, not ARGB values, so they must be resolved through the
     * resources before being used as a color.
     */
    public static final class color {
        public static int camera_kit_black_alpha_85 = 2131034165;
        public static int camera_kit_camera_control_toggle_secondary = 2131034167;
        public static int camera_kit_gray_70 = 2131034176;
        public static int camera_kit_pure_black_alpha_40 = 2131034178;
        public static int camera_kit_pure_black_alpha_45 = 2131034179;
        public static int camera_kit_pure_white = 2131034180;
        public static int camera_kit_pure_white_alpha_10 = 2131034181;
        public static int camera_kit_pure_white_alpha_50 = 2131034182;

        private color() {
        }
    }

    /**
     * Drawable resource ids to be resolved through the resources, not drawable objects.
     */
    public static final class drawable {
        public static int camera_kit_camera_control_menu_background = 2131165338;
        public static int camera_kit_camera_control_toggle_background = 2131165339;
        public static int camera_kit_color_picker_background = 2131165340;
        public static int camera_kit_control_menu_background = 2131165341;

        private drawable() {
        }
    }

    /**
     * Dimension resource ids, not pixel sizes; a value has to be resolved to pixels through the
     * resources before any layout math uses it.
     */
    public static final class dimen {
        public static int camera_kit_color_picker_corner_radius = 2131099733;
        public static int camera_kit_color_picker_item_dimen = 2131099734;
        public static int camera_kit_color_picker_item_spacing = 2131099735;
        public static int camera_kit_color_picker_padding = 2131099736;
        public static int camera_kit_control_menu_corner_radius = 2131099737;
        public static int camera_kit_control_menu_header_description_text_height = 2131099738;
        public static int camera_kit_control_menu_header_description_text_size = 2131099739;
        public static int camera_kit_control_menu_header_text_width = 2131099740;
        public static int camera_kit_control_menu_header_title_text_height = 2131099741;
        public static int camera_kit_control_menu_header_title_text_size = 2131099742;
        public static int camera_kit_control_menu_item_height = 2131099743;
        public static int camera_kit_control_menu_item_margin_top = 2131099744;
        public static int camera_kit_control_menu_item_width = 2131099745;
        public static int camera_kit_control_menu_padding = 2131099747;
        public static int camera_kit_control_menu_tooltip_height = 2131099748;
        public static int camera_kit_control_menu_tooltip_text_size = 2131099749;
        public static int camera_kit_control_menu_tooltip_width = 2131099750;
        public static int camera_kit_control_toggle_button_corner_radius = 2131099755;
        public static int camera_kit_control_toggle_button_dimen = 2131099756;
        public static int camera_kit_control_toggle_button_padding = 2131099757;
        public static int camera_kit_outer_stroke_width = 2131099795;

        private dimen() {
        }
    }

    /**
     * Attribute ids. Each one also appears as an element of one styleable array below; for
     * example, titleText's value is element 2 of CameraControlMenuLayout.
     */
    public static final class attr {
        public static int controlButtonBackground = 2130903390;
        public static int controlButtonSrc = 2130903391;
        public static int controlContentDescription = 2130903392;
        public static int firstColor = 2130903556;
        public static int firstColorDescription = 2130903557;
        public static int menuAnimationDuration = 2130903893;
        public static int menuButtonSrc = 2130903894;
        public static int menuContentDescription = 2130903895;
        public static int secondColor = 2130904078;
        public static int secondColorDescription = 2130904079;
        public static int shadowTextView_color = 2130904091;
        public static int shadowTextView_dx = 2130904092;
        public static int shadowTextView_dy = 2130904093;
        public static int shadowTextView_radius = 2130904094;
        public static int spinnerColor = 2130904137;
        public static int thirdColor = 2130904305;
        public static int thirdColorDescription = 2130904306;
        public static int titleFontFamily = 2130904338;
        public static int titleText = 2130904346;
        public static int titleTextColor = 2130904348;
        public static int tooltipFontFamily = 2130904356;

        private attr() {
        }
    }

    /**
     * Layout resource ids that are passed to inflation, not view objects.
     */
    public static final class layout {
        public static int camera_kit_camera_control_menu_layout = 2131492899;
        public static int camera_kit_camera_control_toggle_layout = 2131492900;
        public static int camera_kit_color_picker_layout = 2131492902;
        public static int camera_kit_property_layout = 2131492922;

        private layout() {
        }
    }

    /**
     * String resource ids; the text has to be looked up through the resources.
     */
    public static final class string {
        public static int camera_kit_color_white = 2131820619;
        public static int camera_kit_tooltip_dismiss_text = 2131820651;

        private string() {
        }
    }

    public static final class style {
        public static int PropertyLayout = 2131886449;

        private style() {
        }
    }

    /**
     * Arrays of attr ids plus index constants. Each array is in ascending order, and its index
     * constants count from 0 in that same order, so CameraControlMenuLayout[2] equals
     * attr.titleText and CameraControlMenuLayout_titleText is 2.
     */
    public static final class styleable {
        /**
         * Its elements are, in order, menuAnimationDuration, titleFontFamily, titleText,
         * titleTextColor and tooltipFontFamily, matching indices 0 to 4 below; inserting an
         * attribute means shifting every later index.
         */
        public static int[] CameraControlMenuLayout = {2130903893, 2130904338, 2130904346, 2130904348, 2130904356};
        /**
         * Its elements are, in order, controlButtonBackground, controlButtonSrc,
         * controlContentDescription, menuButtonSrc and menuContentDescription, matching the
         * CameraControlToggleLayout_ indices 0 to 4.
         */
        public static int[] CameraControlToggleLayout = {2130903390, 2130903391, 2130903392, 2130903894, 2130903895};
        /**
         * Positions within CameraControlMenuLayout; they stay valid only while that array keeps
         * its order.
         */
        public static int CameraControlMenuLayout_menuAnimationDuration = 0;
        public static int CameraControlMenuLayout_titleFontFamily = 1;
        public static int CameraControlMenuLayout_titleText = 2;
        public static int CameraControlMenuLayout_titleTextColor = 3;
        public static int CameraControlMenuLayout_tooltipFontFamily = 4;
        /**
         * Positions within CameraControlToggleLayout, in the same order as its elements.
         */
        public static int CameraControlToggleLayout_controlButtonBackground = 0;
        public static int CameraControlToggleLayout_controlButtonSrc = 1;
        public static int CameraControlToggleLayout_controlContentDescription = 2;
        public static int CameraControlToggleLayout_menuButtonSrc = 3;
        public static int CameraControlToggleLayout_menuContentDescription = 4;
        /**
         * Positions within ColorPickerLayout, which is declared further down. Each color is
         * followed directly by its description, so colors sit at even indices 0, 2 and 4 and
         * descriptions at odd ones.
         */
        public static int ColorPickerLayout_firstColor = 0;
        public static int ColorPickerLayout_firstColorDescription = 1;
        public static int ColorPickerLayout_secondColor = 2;
        public static int ColorPickerLayout_secondColorDescription = 3;
        public static int ColorPickerLayout_thirdColor = 4;
        public static int ColorPickerLayout_thirdColorDescription = 5;
        /**
         * Holds the firstColor, firstColorDescription, secondColor, secondColorDescription,
         * thirdColor and thirdColorDescription attr ids in that order.
         */
        public static int[] ColorPickerLayout = {2130903556, 2130903557, 2130904078, 2130904079, 2130904305, 2130904306};
        /**
         * The only index into the one-element LoadingSpinnerView array, whose sole element is
         * attr.spinnerColor.
         */
        public static int LoadingSpinnerView_spinnerColor = 0;
        public static int[] LoadingSpinnerView = {2130904137};
        /**
         * Index 0 of PropertyLayout, a one-element array whose value is not among the attr fields
         * above.
         */
        public static int PropertyLayout_android_fontFamily = 0;
        public static int[] PropertyLayout = {16843692};
        /**
         * Positions within ShadowTextView, whose elements are the shadowTextView_color, dx, dy and
         * radius attr ids in that order.
         */
        public static int ShadowTextView_shadowTextView_color = 0;
        public static int ShadowTextView_shadowTextView_dx = 1;
        public static int ShadowTextView_shadowTextView_dy = 2;
        public static int ShadowTextView_shadowTextView_radius = 3;
        public static int[] ShadowTextView = {2130904091, 2130904092, 2130904093, 2130904094};

        private styleable() {
        }
    }
}
