// Stand-in for CameraX's ImageInfo (androidx.camera:camera-core, not served by the registry): an
// analysed frame's metadata; only the members the app calls.
package androidx.camera.core;

public interface ImageInfo {
    long getTimestamp();

    int getRotationDegrees();
}
