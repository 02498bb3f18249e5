// Stand-in for the lens SDK's internal logger (an engine part the vendored tree does not hold):
// writes to the platform log.
package com.belrorix.camerakit.internal;

import android.util.Log;

public final class InternalLog {
    private InternalLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
