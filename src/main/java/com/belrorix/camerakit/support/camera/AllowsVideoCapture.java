package com.belrorix.camerakit.support.camera;

import kotlin.jvm.functions.Function1;

import java.io.Closeable;

/**
 * Allows to capture a video.
 */
public interface AllowsVideoCapture {

    /**
     * Takes a video, delivering the result to the given [callback].
     */
    Closeable takeVideo(Function1 callback);
}
