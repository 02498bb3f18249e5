/*
 * Pairs a target with a long and exposes the pair through three interfaces, each casting target to
 * the type it needs, so only the entry point matching the target's runtime type can succeed.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;

public final class ValueTask implements ListenerCall, io.sentry.instrumentation.file.a_2, a0.j_2 {

    public final Object target;
    public final long value;

    public ValueTask(Object target, long value) {
        this.target = target;
        this.value = value;
    }

    @Override // com.belrorix.camerakit.internal.ListenerCall
    public void invoke(Object obj) {
        PlaybackEventRelay.dispatchValue((EventContext) this.target, this.value, (PlaybackListener) obj);
    }

    @Override // io.sentry.instrumentation.file.a_2
    public Object call() throws IOException {
        // Skips up to value bytes on the stream in field b and boxes the count skip actually
        // reports, which may be smaller, as a Long.
        return Long.valueOf(((io.sentry.instrumentation.file.d_2) this.target).b.skip(this.value));
    }

    @Override // a0.j_2
    public Object k(a0.i_2 completer) {
        t.k_2 controller = (t.k_2) this.target;
        long updateId = this.value;
        controller.o(new t.f_2(updateId, completer));
        // Queues a t.f_2 carrying the id and completer on the controller, then returns a label
        // built from that id, for example 42 gives waitForSessionUpdateId:42.
        return "waitForSessionUpdateId:" + updateId;
    }
}
