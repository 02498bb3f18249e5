// Stand-in for the lens SDK's audio processor, which the vendored tree uses but does not hold.
package com.belrorix.camerakit;

import java.io.Closeable;

public interface AudioProcessor extends Processor {
    Closeable connectInput(Input input);

    interface Input {
        interface Frame {
        }
    }
}
