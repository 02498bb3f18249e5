// Stand-in for a lens SDK error callback (an engine part the vendored tree does not hold): the error
// goes to the SDK's log.
package com.belrorix.camerakit.internal;

public final class oe1 {
    private oe1() {
    }

    public static void a(Throwable error) {
        InternalLog.log("CameraKit", "Unhandled error: " + error);
    }
}
