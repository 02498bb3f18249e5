/*
 * Holds integer identifiers for app resources, grouped into nested classes by resource kind: raw
 * files, theme attributes, fonts, styles, drawables, colors, view IDs, layouts, strings and
 * dimensions. Code refers to a resource through a field such as layout.camera_kit_preview and
 * passes that int to the Android resource and view APIs. Every class here has only a private
 * constructor, so none is ever instantiated, and all fields are static but not final.
 */
package com.belrorix.camerakit;

/**
 * Resource identifiers used by Camera Kit.
 */
public final class ResourceIds {
    /**
     * Private so the outer holder is never instantiated; all lookups go through the nested
     * classes.
     */
    private ResourceIds() {
    }

    /**
     * Raw resources; the three entries are named as shader sources, a default fragment and vertex
     * pair plus a separate fragment shader.
     */
    public static final class raw {
        private raw() {
        }

        /**
         * These fields are not final, so they are not compile-time constants. They cannot be used
         * as switch case labels, and an assignment at runtime would change the ID every later
         * lookup reads.
         */
        public static int camera_kit_default_fragment_shader = 2131755008;

        public static int camera_kit_default_vertex_shader = 2131755009;

        public static int discard_alpha_fragment_shader = 2131755010;
    }


    /**
     * Theme attribute IDs for the text input preview and its container. By name they pair with the
     * Widget_CameraKit_Lenses_InputPreview styles further down.
     */
    public static final class attr {
        private attr() {
        }

        public static int textInputPreviewContainerStyle = 2130904290;

        public static int textInputPreviewStyle = 2130904291;
    }

    /**
     * Twelve font resources: six weights (bold, demi, heavy, medium, regular and ultralight), each
     * with an italic counterpart; the regular weight's italic is the plain italic entry.
     */
    public static final class font {
        private font() {
        }

        public static int avenir_next_w1g_bold = 2131230720;

        public static int avenir_next_w1g_bolditalic = 2131230721;

        public static int avenir_next_w1g_demi = 2131230722;

        public static int avenir_next_w1g_demiitalic = 2131230723;

        public static int avenir_next_w1g_heavy = 2131230724;

        public static int avenir_next_w1g_heavyitalic = 2131230725;

        public static int avenir_next_w1g_italic = 2131230726;

        public static int avenir_next_w1g_medium = 2131230727;

        public static int avenir_next_w1g_mediumitalic = 2131230728;

        public static int avenir_next_w1g_regular = 2131230729;

        public static int avenir_next_w1g_ultralight = 2131230730;

        public static int avenir_next_w1g_ultralightitalic = 2131230731;
    }

    /**
     * Style IDs; each field name is the style's dotted name with the dots replaced by underscores,
     * so Widget_CameraKit_Button_Negative stands for Widget.CameraKit.Button.Negative.
     */
    public static final class style {
        private style() {
        }

        /**
         * Named as a transparent variant of the Camera Kit theme, separate from the
         * ThemeOverlay_CameraKit overlays below.
         */
        public static int CameraKitTheme_Transparent = 2131886372;

        public static int InputField = 2131886379;

        public static int ThemeOverlay_CameraKit = 2131886776;

        public static int ThemeOverlay_CameraKit_Lenses_Input = 2131886777;

        public static int Widget_CameraKit_Button = 2131886960;

        public static int Widget_CameraKit_Button_Negative = 2131886961;

        public static int Widget_CameraKit_Button_Positive = 2131886962;

        public static int Widget_CameraKit_Lenses_InputPreview = 2131886963;

        public static int Widget_CameraKit_Lenses_InputPreview_Container = 2131886964;

        public static int Widget_CameraKit_Prompt_Title = 2131886965;
    }

    /**
     * Drawable IDs: rounded backgrounds, icons whose names end in a size such as 32x32, positive
     * and negative button selectors, and start-button artwork.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int camera_kit_background_rounded_light_gray = 2131165335;

        public static int camera_kit_background_rounded_white = 2131165336;

        public static int camera_kit_empty = 2131165343;

        public static int camera_kit_ic_ghostface_32x32 = 2131165347;

        public static int camera_kit_ic_x_24x24 = 2131165353;

        public static int camera_kit_negative_button_selector = 2131165360;

        public static int camera_kit_positive_button_selector = 2131165361;

        public static int svg_down_arrow_32x32 = 2131165587;

        public static int svg_right_arrow_32x32 = 2131165588;


        public static int snappables_start_button_highlight = 2131165585;

        public static int start_button_foreground = 2131165586;
    }

    /**
     * Color IDs; only the resource reference lives here, and the actual color values are defined
     * in the color resources.
     */
    public static final class color {
        private color() {
        }

        public static int camera_kit_black_alpha_80 = 2131034164;

        public static int camera_kit_gray_100 = 2131034172;

        public static int camera_kit_gray_20 = 2131034173;

        public static int camera_kit_gray_60 = 2131034175;

        public static int camera_kit_gray_70 = 2131034176;

        public static int camera_kit_white_pure = 2131034190;

    }

    /**
     * View IDs. Many come in name pairs, a *_view_stub ID and a matching *_view ID, for example
     * camerakit_hint_view_stub and camerakit_hint_view.
     */
    public static final class id {
        private id() {
        }

        public static int camerakit_behind_carousel_view_stub = 2131296428;

        public static int camerakit_default_above_carousel_widgets_view_stub = 2131296430;

        public static int camerakit_hint_view_stub = 2131296432;

        public static int camerakit_in_front_carousel_view_stub = 2131296434;

        public static int camerakit_lens_loading_overlay_view_stub = 2131296435;

        public static int camerakit_lenses_carousel_view_stub = 2131296437;

        public static int camerakit_lenses_text_input_view = 2131296439;

        public static int camerakit_lenses_viewstub = 2131296441;

        public static int camera_kit_lenses_touch_view = 2131296408;


        public static int camerakit_lenses_view = 2131296440;

        public static int camerakit_preview_viewstub = 2131296443;

        public static int camera_kit_lens_loading_overlay_view = 2131296403;

        public static int camerakit_preview = 2131296442;

        public static int camerakit_touch_view_stub = 2131296446;

        /**
         * From here through legal_pre_prompt_variant_g_title are the IDs for the variant G
         * pre-prompt screen: its root layout, accept, negative and neutral buttons, and title.
         */
        public static int legal_pre_prompt_variant_g_layout = 2131296662;

        public static int legal_pre_prompt_variant_g_accept = 2131296661;

        public static int legal_pre_prompt_variant_g_negative = 2131296663;

        public static int legal_pre_prompt_variant_g_neutral = 2131296664;

        public static int legal_pre_prompt_variant_g_title = 2131296665;

        /**
         * IDs for the legal prompt screen: accept and close controls, icon, header, root layout,
         * summary and title.
         */
        public static int legal_prompt_accept = 2131296666;

        public static int legal_prompt_close = 2131296667;

        public static int legal_prompt_ghostface = 2131296668;

        public static int legal_prompt_header = 2131296669;

        public static int legal_prompt_layout = 2131296670;

        public static int legal_prompt_summary = 2131296671;

        public static int legal_prompt_title = 2131296672;

        public static int lens_loading_overlay_view = 2131296673;

        /**
         * Each of these IDs matches a *_view_stub ID above with the _stub suffix dropped.
         */
        public static int camerakit_behind_carousel_view = 2131296427;

        public static int camerakit_default_above_carousel_widgets_view = 2131296429;

        public static int camerakit_hint_view = 2131296431;

        public static int camerakit_in_front_carousel_view = 2131296433;

        public static int camerakit_lenses_carousel_view = 2131296436;

        public static int camerakit_lenses_gesture_view = 2131296438;

    }


    /**
     * Layout resources to inflate. The two legal layouts correspond by name to the
     * legal_prompt_layout and legal_pre_prompt_variant_g_layout root IDs in the id class.
     */
    public static final class layout {
        private layout() {
        }

        public static int camera_kit_above_carousel_widgets = 2131492896;

        public static int camera_kit_behind_carousel_view = 2131492898;

        public static int camera_kit_composite_layout = 2131492903;

        public static int camera_kit_in_front_carousel_view = 2131492904;

        public static int camera_kit_legal_pre_prompt_variant_g_layout = 2131492905;

        public static int camera_kit_legal_prompt_layout = 2131492906;

        public static int camera_kit_lens_hint_view = 2131492907;

        public static int camera_kit_lens_loading_overlay_view = 2131492908;

        public static int camera_kit_lenses_composite_layout = 2131492913;

        public static int camera_kit_lenses_text_input = 2131492914;

        public static int camera_kit_lenses_text_input_view = 2131492915;

        public static int camera_kit_lenses_touch_view = 2131492916;

        public static int camera_kit_preview = 2131492921;
    }

    /**
     * String resource IDs; the actual text for each locale lives in the string resources, not
     * here.
     */
    public static final class string {
        private string() {
        }

        public static int camera_kit_camera_preview_content_description = 2131820615;

        public static int camera_kit_legal_prompt = 2131820623;

        public static int camera_kit_legal_prompt_accept = 2131820624;

        public static int camera_kit_legal_prompt_dismiss = 2131820625;

        public static int camera_kit_legal_prompt_terms_of_service = 2131820626;

        public static int camera_kit_legal_prompt_variant_g = 2131820627;

        public static int camera_kit_lens_loading = 2131820628;

        /**
         * The six strings of the variant G pre-prompt flow: the adult-or-child question, the adult
         * and child answers, the guardian confirmation, find-your-parent, and cancel.
         */
        public static int camera_kit_pre_prompt_variant_g_adult = 2131820638;
        public static int camera_kit_pre_prompt_variant_g_adult_or_child = 2131820639;
        public static int camera_kit_pre_prompt_variant_g_cancel = 2131820640;
        public static int camera_kit_pre_prompt_variant_g_child = 2131820641;
        public static int camera_kit_pre_prompt_variant_g_find_your_parent = 2131820642;
        public static int camera_kit_pre_prompt_variant_g_i_am_guardian = 2131820643;

        /**
         * By name, these cover the states of a download notification: completed, downloading,
         * failed, paused (in general, for network, for wifi) and removing, plus a description and
         * a notification channel name.
         */
        public static int exo_download_completed = 2131820750;

        public static int exo_download_description = 2131820751;

        public static int exo_download_downloading = 2131820752;

        public static int exo_download_failed = 2131820753;

        public static int exo_download_notification_channel_name = 2131820754;

        public static int exo_download_paused = 2131820755;

        public static int exo_download_paused_for_network = 2131820756;

        public static int exo_download_paused_for_wifi = 2131820757;

        public static int exo_download_removing = 2131820758;

        public static int keep_res_dir_workaround = 2131820810;

        /**
         * Lens hint texts, one per hint key; several come in variants such as _again or
         * _voice_changer.
         */
        public static int lens_hint_blink = 2131820812;
        public static int lens_hint_blow_a_kiss = 2131820813;
        public static int lens_hint_come_closer = 2131820814;
        public static int lens_hint_do_not_smile = 2131820815;
        public static int lens_hint_do_not_try_with_a_friend = 2131820816;
        public static int lens_hint_draw_with_your_finger = 2131820817;
        public static int lens_hint_face_swap = 2131820818;
        public static int lens_hint_face_swap_camera_roll = 2131820819;
        public static int lens_hint_find_face = 2131820820;
        public static int lens_hint_keep_raising_your_eyebrows = 2131820821;
        public static int lens_hint_kiss = 2131820822;
        public static int lens_hint_kiss_again = 2131820823;
        public static int lens_hint_look_around = 2131820824;
        public static int lens_hint_look_down = 2131820825;
        public static int lens_hint_look_up = 2131820826;
        public static int lens_hint_make_some_noise = 2131820827;

        public static int lens_hint_nod_your_head = 2131820828;
        public static int lens_hint_now_kiss = 2131820829;
        public static int lens_hint_now_open_your_mouth = 2131820830;
        public static int lens_hint_now_raise_your_eyebrows = 2131820831;
        public static int lens_hint_now_smile = 2131820832;
        public static int lens_hint_open_your_mouth = 2131820833;
        public static int lens_hint_open_your_mouth_again = 2131820834;
        public static int lens_hint_open_your_mouth_voice_changer = 2131820835;
        public static int lens_hint_press_and_hold_for_song_info = 2131820836;
        public static int lens_hint_raise_eyebrows_or_open_mouth = 2131820837;
        public static int lens_hint_raise_your_eyebrows = 2131820838;
        public static int lens_hint_raise_your_eyebrows_again = 2131820839;
        public static int lens_hint_raise_your_eyebrows_voice_changer = 2131820840;
        public static int lens_hint_smile = 2131820841;
        public static int lens_hint_smile_again = 2131820842;
        public static int lens_hint_smile_voice_changer = 2131820843;
        public static int lens_hint_swap_camera = 2131820844;
        public static int lens_hint_tap = 2131820845;
        public static int lens_hint_tap_a_surface = 2131820846;
        public static int lens_hint_tap_ground = 2131820847;
        public static int lens_hint_tap_ground_to_place = 2131820848;
        public static int lens_hint_tap_surface_to_place = 2131820849;

        public static int lens_hint_try_friend = 2131820850;

        public static int lens_hint_try_rear_camera = 2131820851;

        public static int lens_hint_try_rear_camera_tooltip = 2131820852;
        public static int lens_hint_voice_changer = 2131820853;

        public static int lens_hint_warning_please_be_aware_of_your_surroundings = 2131820854;

        /**
         * Title and description strings for the case where a location-based AR lens cannot
         * determine the location.
         */
        public static int lens_string_location_ar_location_cannot_be_determined_desc = 2131820855;

        public static int lens_string_location_ar_location_cannot_be_determined_title = 2131820856;

        public static int dalmenix_sdk_api_place_holder = 2131820857;

        public static int dalmenix_sdk_place_holder = 2131820858;

    }

    /**
     * Dimension IDs for gaps, text sizes, margins, paddings and an icon size; the actual
     * measurements are defined in the dimension resources.
     */
    public static final class dimen {
        private dimen() {
        }

        public static int camera_kit_default_gap = 2131099759;

        /**
         * Named as twice camera_kit_default_gap, but it is a separate resource with its own value.
         */
        public static int camera_kit_default_gap_2x = 2131099760;
        public static int camera_kit_lens_hint_text_size = 2131099765;
        public static int camera_kit_lens_hint_view_size_margin = 2131099766;
        public static int camera_kit_lens_loading_overlay_text_size = 2131099767;
        public static int camera_kit_lens_ui_composite_view_bottom_padding = 2131099768;

        public static int icon_size_extra_smaller = 2131099912;

        public static int deprecated_v11_button4_text_size = 2131099816;
        public static int deprecated_v11_heading3_text_size = 2131099817;
        public static int deprecated_v11_heading5_text_size = 2131099818;
        public static int deprecated_v11_subtitle1_text_size = 2131099819;
        public static int deprecated_v11_subtitle3_text_size = 2131099820;
        public static int deprecated_v11_subtitle4_text_size = 2131099821;
        public static int v11_action_mode_actionbar_small_label_font_size = 2131100592;
        public static int camera_kit_camera_lenses_carousel_widget_margin = 2131099732;

    }

}
