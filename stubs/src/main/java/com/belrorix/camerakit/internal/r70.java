// Stand-in for a lens SDK callback (an engine part the vendored tree does not hold): with no lens
// engine the value has nowhere to go and is ignored.
package com.belrorix.camerakit.internal;

public final class r70 {
    private r70() {
    }

    public static void a(Object value) {
    }
}
