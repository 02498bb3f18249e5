// Stand-in for the lens SDK's safe-render-area processor, which the vendored tree uses but does not hold.
package com.belrorix.camerakit;

import java.io.Closeable;

public interface SafeRenderAreaProcessor extends Processor {
    Closeable connectInput(Input input);

    interface Input {
    }
}
