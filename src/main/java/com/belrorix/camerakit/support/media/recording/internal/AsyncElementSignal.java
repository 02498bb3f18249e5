/*
 * Wraps a single arbitrary object as a signal, exposing it as a public field and printing it with
 * an element label.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class AsyncElementSignal extends AsyncSignal {
    public final Object element;

    public AsyncElementSignal(Object element) {
        super(0);
        this.element = element;
    }

    @Override
    public final String toString() {
        return "AsyncSignal(Element): " + element;
    }
}
