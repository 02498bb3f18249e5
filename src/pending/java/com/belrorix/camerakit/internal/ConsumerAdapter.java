/*
 * Routes each accepted value to one of two reducer handlers: variant 0 treats it as a StatusUpdate
 * and any other variant as a ResultUpdate, so a value of the other type fails the cast.
 */
package com.belrorix.camerakit.internal;

public final class ConsumerAdapter implements ValueConsumer {
    public final EventReducer reducer;
    public final int variant;

    public ConsumerAdapter(EventReducer reducer, int variant) {
        this.variant = variant;
        this.reducer = reducer;
    }

    @Override
    public final void accept(Object value) {
        switch (this.variant) {
            case 0:
                this.reducer.onStatusUpdate((StatusUpdate) value);
                return;
            default:
                this.reducer.onResultUpdate((ResultUpdate) value);
                return;
        }
    }
}
