package com.belrorix.camerakit.internal;

/**
 * The lens SDK's logger as its screens call it ({@code Log2.logger.log(tag, message)}); it writes
 * through the SDK's internal log.
 */
public final class Log2 {

    public static final Log2 logger = new Log2();

    private Log2() {
    }

    public void log(String tag, String message) {
        InternalLog.log(tag, message);
    }
}
