/*
 * Shares one AtomicReference between two interfaces. a(emitter) passes the reference and the
 * emitter to a LensesComponentFactories helper chosen by variant, and k stores a new wrapper
 * around the completer in that reference.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class FlashUiCallback implements s64, a0.j_2 {
    public final AtomicReference reference;
    public final int variant;

    public FlashUiCallback(AtomicReference reference, int variant) {
        this.variant = variant;
        this.reference = reference;
    }

    @Override
    public final void a(p44 emitter) {
        switch (this.variant) {
            case 0:
                LensesComponentFactories.emitExternalOptionsValue(this.reference, emitter);
                return;
            default:
                LensesComponentFactories.emitExternalView(this.reference, emitter);
                return;
        }
    }

    @Override
    public final Object k(a0.i_2 completer) {
        // k ignores the variant and overwrites whatever the reference held, so only the latest
        // completer is kept; the returned string is a fixed label.
        this.reference.set(new G.i_2(completer, 1));
        return "OnScreenFlashUiApplied";
    }
}
