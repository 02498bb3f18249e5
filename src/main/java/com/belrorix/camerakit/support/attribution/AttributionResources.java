/*
 * Holds the integer IDs of this module's Android resources, with one nested class per resource
 * type (color, dimen, drawable, id, layout, string), so each reference names its type, as in
 * AttributionResources.string.camera_kit_powered_by.
 */
package com.belrorix.camerakit.support.attribution;

/**
 * Android resource IDs of this module.
 */
public final class AttributionResources {

    private AttributionResources() {
        // Non-instantiable
    }

    /**
     * Each field is a resource ID, not a color value; it must be passed to a resource lookup to
     * get the ARGB int.
     */
    public static final class color {
        public static int camera_kit_white = 2131034189;

        private color() {
            // Non-instantiable
        }
    }

    /**
     * These are IDs of dimension resources, not sizes in pixels; they must be resolved through
     * Resources before use as a padding or text size.
     */
    public static final class dimen {
        public static int camera_kit_snap_attribution_drawable_padding = 2131099796;
        public static int camera_kit_snap_attribution_text_size = 2131099799;

        private dimen() {
            // Non-instantiable
        }
    }

    public static final class drawable {
        public static int camera_kit_ic_ghostface_transparent_16x16 = 2131165348;

        private drawable() {
            // Non-instantiable
        }
    }

    public static final class id {
        public static int snap_attribution = 2131296908;

        private id() {
            // Non-instantiable
        }
    }

    public static final class layout {
        public static int camera_kit_snap_attribution = 2131492924;

        private layout() {
            // Non-instantiable
        }
    }

    public static final class string {
        public static int camera_kit_powered_by = 2131820636;
        public static int camera_kit_powered_by_snapchat = 2131820637;

        private string() {
            // Non-instantiable
        }
    }
}
