// Stand-in for a lens SDK audio-frame callback (an engine part the vendored tree does not hold):
// with no lens engine there is no audio pipeline to hand the frame to, so it is dropped.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.AudioProcessor;

public final class cw3 {
    private cw3() {
    }

    public static void a(AudioProcessor.Input.Frame frame) {
    }
}
