package util

import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * File output the app writes (the custom watermark), traced by Sentry's file I/O instrumentation
 * the same way the accessory streams are.
 */
object DebugLog {
    /** Opens [file] through [stream]; [append] says whether the stream was opened to append. */
    fun open(file: File, stream: FileOutputStream, append: Boolean): FileOutputStream =
        SentryFileOutputStream.Factory.create(stream, file, append)

    /** Wraps a stream that replaces [file]'s content. */
    fun create(stream: FileOutputStream, file: File): FileOutputStream =
        SentryFileOutputStream.Factory.create(stream, file)
}
