/*
 * Sorts a failure first by its exception type, then, for socket and TLS errors, by phrases found
 * in its lowercased message.
 */
package errors

import com.landenia.camo.connection.network.requests.GeneralError
import java.io.EOFException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException

/** Maps an exception of a Wi-Fi pairing or connection attempt to the error reported for it. */
object ErrorMapper {
    @JvmStatic
    fun fromException(e: Throwable): GeneralError {
        // A null message becomes empty, so only the type decides. Lowercasing makes the checks
        // case-blind: "Connection reset by peer" gives SOCKET_EXCEPTION_CONNECTION_RESET.
        val message = e.message.orEmpty().lowercase()
        // Branches are tried in order. EOFException and SSLException, both IOException subclasses,
        // are matched before the general IOException branch, which would otherwise take them.
        return when (e) {
            is SocketTimeoutException -> GeneralError.SOCKET_EXCEPTION_TIMED_OUT
            is SocketException -> when {
                "connection reset" in message -> GeneralError.SOCKET_EXCEPTION_CONNECTION_RESET
                "broken pipe" in message -> GeneralError.SOCKET_EXCEPTION_BROKEN_PIPE
                "connection abort" in message || "software caused connection abort" in message ->
                    GeneralError.SOCKET_EXCEPTION_CONNECTION_ABORTED
                "timed out" in message -> GeneralError.SOCKET_EXCEPTION_TIMED_OUT
                else -> GeneralError.SOCKET_EXCEPTION
            }
            is EOFException -> GeneralError.EOF_OR_CLOSE_NOTIFY_MISSING
            is SSLException -> when {
                "close_notify" in message || "closed" in message -> GeneralError.EOF_OR_CLOSE_NOTIFY_MISSING
                "handshake" in message -> GeneralError.TLS_FATAL_ALERT_HANDSHAKE_FAILURE
                else -> GeneralError.IO_EXCEPTION
            }
            is IOException -> GeneralError.IO_EXCEPTION
            is SecurityException -> GeneralError.SECURITY_EXCEPTION
            else -> GeneralError.UNKNOWN
        }
    }

    /** Same mapping, for callers that hold a Throwable. */
    @JvmStatic
    fun mapError(e: Throwable): GeneralError = fromException(e)
}
