/*
 * At construction, records the creating thread's id and a Handler on that thread's Looper,
 * alongside the wrapped LSCoreManagerWrapper. If the constructing thread has no Looper, handler
 * stays null, so any use of it must check for null first.
 */
package com.belrorix.camerakit.internal;

import android.os.Handler;
import android.os.Looper;

import com.dalmenix.sdk.LSCoreManagerWrapper;

public final class ThreadBoundLensCore {
    public final LSCoreManagerWrapper glWrapper;
    public final Handler handler;
    public final long threadId;

    public ThreadBoundLensCore(LSCoreManagerWrapper glWrapper) {
        this.glWrapper = glWrapper;
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
        this.threadId = Thread.currentThread().getId();
    }
}
