/*
 * Packs several unrelated one-shot actions into one Runnable, chosen by kind; it keeps no other
 * state.
 */
package com.belrorix.camerakit.support.widget;

import android.util.Log;

import io.sentry.android.core.internal.util.c_2;
import io.sentry.android.ndk.SentryNdk;

public final class DispatchingRunnable implements Runnable {
    // Selects which action run() performs.
    public final int kind;

    public DispatchingRunnable(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CameraAdjustmentBehavior.invokeAttachNoOp();
                return;
            case 1:
                // Stores the id of the calling thread, so the value recorded is that of whichever
                // thread executes this runnable.
                c_2.b = android.os.Process.myTid();
                return;
            case 2:
                SentryNdk.a();
                return;
            // Kind 3 breaks out of the switch, and the run ends with no effect.
            case 3:
                break;
            // Kinds from 4 upward, and negative kinds, only write a debug log line.
            default:
                Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled");
                return;
        }
    }

    private final void doNothing() {
    }
}
