/*
 * Two static factories for experimental audio input. One returns a Source of AudioProcessor built
 * on the given ExecutorService. The other wraps a byte array and a byte count in an input frame.
 */
package com.belrorix.camerakit;

import com.belrorix.camerakit.internal.cw3;
import com.belrorix.camerakit.internal.ly3;
import com.belrorix.camerakit.internal.md;
import com.belrorix.camerakit.internal.uw2;

import java.util.concurrent.ExecutorService;

@Experimental
public final class AudioProcessors {
    @Experimental
    public static final Source<AudioProcessor> microphoneSourceFor(ExecutorService executorService) {
        uw2.d(executorService, "executorService");

        return new cw3(executorService);
    }


    @Experimental
    public static final AudioProcessor.Input.Frame inputFrameFrom(byte[] buffer, int bytes) {
        uw2.d(buffer, "buffer");
        // Uses the ly3 that md.a.a() yields. When that call yields null, a new ly3 is created.
        ly3 reusableInputFrame = (ly3)md.a.a();
        if (reusableInputFrame == null) {
            reusableInputFrame = new ly3();
        }

        // The frame keeps a reference to the caller's array, not a copy, so later writes to buffer
        // show through the frame.
        reusableInputFrame.a = buffer;
        reusableInputFrame.b = bytes;
        return reusableInputFrame;
    }

}
