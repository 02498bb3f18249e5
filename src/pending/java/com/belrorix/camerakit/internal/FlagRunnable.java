/*
 * Binds a shared AtomicBoolean to one of three callbacks: kind 0 calls FlagTasks.onDispose, kind 1
 * FlagTasks.onComplete, and any other kind CancelTasks.onCancel. The flag is held by reference, so
 * every runnable built on it sees the same state.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagRunnable implements RunAction {

    public final AtomicBoolean flag;
    public final int kind;

    public FlagRunnable(AtomicBoolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override // com.belrorix.camerakit.internal.RunAction
    public final void run() {
        switch (kind) {
            case 0:
                FlagTasks.onDispose(this.flag);
                return;
            case 1:
                FlagTasks.onComplete(this.flag);
                return;
            default:
                CancelTasks.onCancel(this.flag);
                return;
        }
    }
}
