/*
 * Three camera kinds; the enum's empty constructor adds no state.
 */
package app.camera;

public enum CameraKind {
    CAMO,
    NONE,
    CUSTOM;

    CameraKind() {
    }
}
