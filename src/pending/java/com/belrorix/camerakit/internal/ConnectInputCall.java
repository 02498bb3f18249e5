/*
 * Deferred call: invoke() connects the stored input to the stored processor and returns the result
 * of connectInput passed through CloseableAdapter.a. Nothing connects at construction time, and
 * each invoke() calls connectInput again.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.UserProcessor;

public final class ConnectInputCall extends b03 implements LastModifiedSupplier {
    public final UserProcessor processor;
    public final UserProcessor.Input input;

    public ConnectInputCall(UserProcessor processor, UserProcessor.Input input) {
        super(0);
        this.processor = processor;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        UserProcessor userProcessor = this.processor;
        UserProcessor.Input input = this.input;
        return CloseableAdapter.a(userProcessor.connectInput(input));
    }
}
