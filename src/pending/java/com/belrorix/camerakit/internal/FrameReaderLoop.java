/*
 * Drives the frame reader for one connection until input ends or fails, then closes the connection
 * with error codes matching how the loop ended. The first frame must be read in preface mode.
 * Later frames are read until the reader reports no more.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;

//接收数据逻辑
public final class FrameReaderLoop implements Action {
    public final FrameConnection handler;

    /**
     * This reader is closed by call() once reading stops, whichever way it stops.
     */
    public final FrameReader reader;

    public FrameReaderLoop(FrameConnection http2Connection, FrameReader reader) {
        this.handler = http2Connection;
        this.reader = reader;
    }

    @Override
    public final Object call() {
        // These codes stay INTERNAL_ERROR if an unchecked exception escapes, so the finally block
        // still closes the connection with them before the exception propagates.
        ErrorCode connectionErrorCode = ErrorCode.INTERNAL_ERROR;
        ErrorCode streamErrorCode = ErrorCode.INTERNAL_ERROR;
        IOException errorException = null;

        try {//接收数据逻辑
            // The loop passes itself as the second argument. A false result from the preface read
            // is turned into an IOException, so it takes the protocol-error path.
            if (!reader.nextFrame(true, this)) throw new IOException("Required SETTINGS preface not received");
            while (reader.nextFrame(false, this)) {
            }

            // A clean end closes the connection with NO_ERROR and cancels its streams.
            connectionErrorCode = ErrorCode.NO_ERROR;
            streamErrorCode = ErrorCode.CANCEL;

        } catch (IOException e) {
            connectionErrorCode = ErrorCode.PROTOCOL_ERROR;
            streamErrorCode = ErrorCode.PROTOCOL_ERROR;
            errorException = e;
        } finally {
            // The connection is closed before the reader, and it receives the caught IOException,
            // or null when reading ended normally.
            handler.close(connectionErrorCode, streamErrorCode, errorException);
            IoUtil.closeQuietly(reader);
        }

        return Unit.INSTANCE;
    }
}
