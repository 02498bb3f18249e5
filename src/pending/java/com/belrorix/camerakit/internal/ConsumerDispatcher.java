/*
 * Adapts eleven different sinks to the single Receiver interface. The mode passed at construction
 * picks both the target type and the method that receives each value, and the target is cast again
 * on every call.
 */
package com.belrorix.camerakit.internal;

public final class ConsumerDispatcher implements Receiver {
    public final int mode;
    public final Object target;

    public ConsumerDispatcher(Object o, int i) {
        this.mode = i;
        this.target = o;
    }

    @Override
    public final void accept(Object obj) {
        // Modes 0 to 9 each name a fixed target type and value type, and 10 or any other value
        // treats the target as an UpdateApplier. Mode 8 fans out: the target is an array of
        // receivers, and Receivers.broadcast gets the value unchanged. A mode that does not match
        // its target fails with ClassCastException at the first accept, not at construction.
        switch (mode) {
            case 0:
                ((EventTracker) target).track((TrackedEvent) obj);
                return;
            case 1:
                SignalLogger.logSignal((SignalLogger) target, (Signal) obj);
                return;
            case 2:
                SignalFilter.filterSignal((SignalFilter) target, (Signal) obj);
                return;
            case 3:
                ((SignalBuffer) target).bufferSignal((Signal) obj);
                return;
            case 4:
                SignalCounter.countSignal((SignalCounter) target, (Signal) obj);
                return;
            case 5:
                InputHandler.handleInput((InputHandler) target, (InputState) obj);
                return;
            case 6:
                ((RecordWriter) target).write((DataRecord) obj);
                return;
            case 7:
                SignalRelay.relaySignal((SignalRelay) target, (Signal) obj);
                return;
            case 8:
                Receivers.broadcast((Receiver[]) target, obj);
                return;
            case 9:
                SignalMonitor.monitorSignal((SignalMonitor) target, (Signal) obj);
                return;
            default:
                ((UpdateApplier) target).apply((Update) obj);
                return;
        }
    }
}
