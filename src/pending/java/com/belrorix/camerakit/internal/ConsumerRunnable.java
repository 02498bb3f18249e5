/*
 * Wraps a Consumer as a RunAction: kind 0 runs ConsumerCallbacks.notifyConsumer on it, and every
 * other kind runs DefaultLensProcessor.notifyTrue instead, so all non-zero kinds behave alike.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;

public final class ConsumerRunnable implements RunAction {

    public final Consumer consumer;

    public final int kind;

    public ConsumerRunnable(Consumer consumer, int kind) {
        this.kind = kind;
        this.consumer = consumer;
    }

    @Override // com.belrorix.camerakit.internal.RunAction
    public final void run() {
        switch (kind) {
            case 0:
                ConsumerCallbacks.notifyConsumer(this.consumer);
                return;
            default:
                DefaultLensProcessor.notifyTrue(this.consumer);
                return;
        }
    }
}
