/*
 * Abstract signal base; the int constructor ignores its argument and delegates to the no-argument
 * one.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public abstract class AsyncSignal {

    public AsyncSignal() {
    }

    public AsyncSignal(int i) {
        this();
    }

}
