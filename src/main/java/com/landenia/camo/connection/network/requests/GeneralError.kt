/*
 * Defines the error codes a connection request can report, each with a snake_case Gson wire name.
 * Calling toString reads that annotation through reflection, so the text matches what Gson writes.
 * UNKNOWN has no annotation and is handled separately: it returns a stored message when one is
 * set, or a fixed default.
 */
package com.landenia.camo.connection.network.requests

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * kotlinx serialization ignores the Gson names, so that serializer encodes constants by their
 * Kotlin names, such as INVALID_PORT.
 */
@Serializable
enum class GeneralError {
    @SerializedName("invalid_port")
    INVALID_PORT,

    @SerializedName("wifi_disabled")
    WIFI_DISABLED,

    @SerializedName("io_exception")
    IO_EXCEPTION,

    @SerializedName("security_exception")
    SECURITY_EXCEPTION,

    @SerializedName("socket_exception")
    SOCKET_EXCEPTION,

    @SerializedName("timeout")
    TIMEOUT,

    @SerializedName("wrong_password")
    WRONG_PASSWORD,

    @SerializedName("version_mismatch")
    VERSION_MISMATCH,

    @SerializedName("missing_heartbeats")
    MISSING_HEARTBEATS,

    @SerializedName("usb_permission_denied")
    USB_PERMISSION_DENIED,

    @SerializedName("null_parcel_file_descriptor")
    NULL_PARCEL_FILE_DESCRIPTOR,

    @SerializedName("open_accessory_failed")
    OPEN_ACCESSORY_FAILED,

    @SerializedName("tls_fatal_alert_psk_mismatch")
    TLS_FATAL_ALERT_PSK_MISMATCH,

    @SerializedName("tls_fatal_alert_handshake_failure")
    TLS_FATAL_ALERT_HANDSHAKE_FAILURE,

    @SerializedName("eof_or_close_notify_missing")
    EOF_OR_CLOSE_NOTIFY_MISSING,

    @SerializedName("socket_exception_connection_reset")
    SOCKET_EXCEPTION_CONNECTION_RESET,

    @SerializedName("socket_exception_broken_pipe")
    SOCKET_EXCEPTION_BROKEN_PIPE,

    @SerializedName("socket_exception_connection_aborted")
    SOCKET_EXCEPTION_CONNECTION_ABORTED,

    @SerializedName("socket_exception_timed_out")
    SOCKET_EXCEPTION_TIMED_OUT,

    @SerializedName("abandoned")
    ABANDONED,

    @SerializedName("bad_request_sent")
    BAD_REQUEST_SENT,

    @SerializedName("incompatible_proto_version")
    INCOMPATIBLE_PROTO_VERSION,

    @SerializedName("incompatible_app_version")
    INCOMPATIBLE_APP_VERSION,

    @SerializedName("security_error")
    SECURITY_ERROR,

    /**
     * UNKNOWN has no SerializedName, so Gson would write it as "UNKNOWN".
     */
    UNKNOWN;

    private var unknownErrorMessage: String? = null

    // Uses the serialized name of the constant, falling back to the constant's own name
    override fun toString(): String =
        when (this) {
            // For example, SOCKET_EXCEPTION_BROKEN_PIPE prints as socket_exception_broken_pipe,
            // while UNKNOWN skips reflection entirely.
            UNKNOWN -> unknownErrorMessage ?: "unknown connection exception"
            else -> GeneralError::class.java.getField(name)
                .getAnnotation(SerializedName::class.java)?.value ?: name
        }
}
