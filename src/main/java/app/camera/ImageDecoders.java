/*
 * Static helpers that set one option on an ImageDecoder, check an object's type, or build a
 * camera2 SessionConfiguration. No state is shared between them.
 */
package app.camera;

import android.graphics.ImageDecoder;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class ImageDecoders {
    /**
     * The cast result is discarded, so a non-null argument that is not an ImageDecoder.Source
     * throws ClassCastException, and null passes.
     */
    public static void checkImageSource(Object src) {
        ImageDecoder.Source s = (ImageDecoder.Source) src;
    }
    public static void noop() {}
    /**
     * Changes only the decoder passed in and returns nothing.
     */
    public static void useHardwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(3);
    }
    public static void useDefaultMemoryPolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(0);
    }
    public static SessionConfiguration createSessionConfiguration(List configs,
                                                                  ExecutorService callbackExecutor,
                                                                  CameraSessionStateCallback stateCallback) {
        // The new configuration delivers the session's state callbacks on callbackExecutor.
        return new SessionConfiguration(0, configs, callbackExecutor, stateCallback);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(1);
    }
}
