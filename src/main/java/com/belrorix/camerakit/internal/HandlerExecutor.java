/*
 * Adapts an Android Handler to Executor: each task is posted to the handler's queue and later runs
 * on that handler's thread.
 */
package com.belrorix.camerakit.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
