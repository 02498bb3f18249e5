package com.belrorix.camerakit.support.camera;

import K4.l_2;

import java.io.Closeable;

/**
 * Allows to capture a video.
 */
public interface AllowsVideoCapture {

    /**
     * Takes a video, delivering the result to the given [callback].
     */
    Closeable takeVideo(l_2 callback);
}
