/*
 * Holds the integer IDs of this module's Android resources, grouped into nested classes named
 * after the resource type, so a reference reads like
 * CameraActivityResources.layout.camera_kit_activity_camerakit_camera; neither the outer class nor
 * any nested class can be instantiated.
 */
package com.belrorix.camerakit.support.app.cameraactivity;

/**
 * Android resource IDs of this module.
 */
public final class CameraActivityResources {

    private CameraActivityResources() {
        // Non-instantiable
    }

    public static final class color {
        public static int camera_kit_system_bar_transparent_overlay = 2131034187;

        private color() {
            // Non-instantiable
        }
    }

    public static final class id {
        public static int camera_layout = 2131296416;

        private id() {
            // Non-instantiable
        }
    }

    public static final class layout {
        public static int camera_kit_activity_camerakit_camera = 2131492897;

        private layout() {
            // Non-instantiable
        }
    }
}
