/*
 * Runs a dedicated named thread that prepares an Android Looper, wakes threads waiting on this
 * thread object, sets its own priority, then loops over messages.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import android.os.Looper;

public final class NetworkManagerThread
        extends Thread {

    public final int priority = -2;

    public NetworkManagerThread(long stackSize) {
        // Null thread group and null Runnable, so the overridden run below is what executes.
        super(null, null, "native-network-manager", stackSize);
    }

    @Override
    public final void run() {
        final int threadId = android.os.Process.myTid();
        Looper.prepare();

        synchronized (this) {
            Looper.myLooper();

            // Called after Looper.prepare, so a thread blocked in wait() on this object wakes only
            // once the looper exists.
            notifyAll();
        }

        android.os.Process.setThreadPriority(priority);
        Looper.loop();
    }
}
