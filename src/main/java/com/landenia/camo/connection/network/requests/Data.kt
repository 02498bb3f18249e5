/*
 * Carries an event's payload: a required status plus an optional connection kind, error details,
 * duration and duplicate flag.
 */
package com.landenia.camo.connection.network.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except status has a null default, so decoded input may leave those keys out.
 */
@Serializable
data class Data(
    val status: Status,
    @SerialName("connection_type")
    val connectionType: ConnectionType? = null,
    @SerialName("malheur_error")
    val malheurError: String? = null,
    @SerialName("bonjour_error")
    val bonjourError: String? = null,
    @SerialName("general_error")
    val generalError: GeneralError? = null,
    @SerialName("general_error_message")
    val generalErrorMessage: String? = null,
    val duration: Int? = null,
    val duplicate: Boolean? = null
)
