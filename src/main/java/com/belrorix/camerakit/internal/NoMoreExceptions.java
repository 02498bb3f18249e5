/*
 * Throwable with a fixed message that skips stack-trace capture, so constructing one is cheap.
 */
package com.belrorix.camerakit.internal;

public final class NoMoreExceptions extends Throwable {
    public NoMoreExceptions() {
        super("No further exceptions");
    }

    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }
}
