// Stand-in for CameraX's CameraSelector (androidx.camera:camera-core, not served by the registry):
// which camera a use case binds to, by the lens facing; only the members the app calls.
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** The lens facing it selects (the same numbers as camera2's LENS_FACING). */
    public int getLensFacing() {
        return lensFacing;
    }
}
