// Stand-in for CameraX's UseCase (androidx.camera:camera-core, not served by the registry): what a
// bound camera streams into. Each use case gives the camera its target Surface (when it has one)
// and lets it go when unbound (both for the camera provider only, as CameraX's restricted API).
package androidx.camera.core;

import android.view.Surface;

import java.util.function.Consumer;

public abstract class UseCase {

    /** The camera is bound: ready gets the Surface to stream into (on the main thread). */
    public abstract void requestSurface(Consumer<Surface> ready);

    /** The camera is unbound and its session closed: the Surface is no longer used. */
    public abstract void releaseSurface();
}
