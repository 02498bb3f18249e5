/*
 * Shuts down an executor when closed, choosing by kind between the computation and serial shutdown
 * routines.
 */
package com.belrorix.camerakit.support.widget;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorCloser implements Closeable, AutoCloseable {
    public final ExecutorService $this_block;
    // Selects which executor shutdown routine is used.
    public final int kind;

    /**
     * For kind 0 the executor must be a ScheduledExecutorService, because close() casts it; other
     * kinds accept any ExecutorService.
     */
    public ExecutorCloser(ExecutorService executorService, int i) {
        this.kind = i;
        this.$this_block = executorService;
    }

    @Override
    public final void close() {
        switch (this.kind) {
            case 0:
                CameraLayout$computationExecutorService$2.shutdownExecutor((ScheduledExecutorService) this.$this_block);
                return;
            default:
                CameraLayout$serialExecutorService$2.shutdownExecutor(this.$this_block);
                return;
        }
    }
}
