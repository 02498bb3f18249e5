// Stand-in for CameraX's CameraX (androidx.camera:camera-core, not served by the registry): the
// camera device stand-in; only the members the app calls.
package androidx.camera.core;

public final class CameraX {
}
