/*
 * Reports a failed or malformed message parse as an IOException, with factory methods that build
 * the invalid UTF-8 and the general parse-failure exceptions with fixed messages.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;

public class ProtocolException2 extends IOException {
    public static final int ERROR_NONE;
    public boolean invalidUtf8;

    static {
        ERROR_NONE = 0;
    }

    public ProtocolException2(String message) {
        super(message);
    }

    public ProtocolException2(IOException source) {
        // The wrapped exception's message is reused and the exception itself is chained as the
        // cause.
        super(source.getMessage(), source);
    }

    public static ProtocolException2 invalidUtf8Exception() {
        return new ProtocolException2("Protocol message had invalid UTF-8.");
    }

    public static ProtocolException2 parseFailureException() {
        return new ProtocolException2("Failed to parse the message.");
    }
}
