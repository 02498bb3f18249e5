// Stand-in for CameraX's Camera (androidx.camera:camera-core, not served by the registry): what
// bindToLifecycle returns; the app calls none of its members.
package androidx.camera.core;

public interface Camera {
}
