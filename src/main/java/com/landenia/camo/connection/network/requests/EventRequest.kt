/*
 * Describes one event for a session: its id, session id, type, optional payload and creation date
 * string.
 */
package com.landenia.camo.connection.network.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventRequest(
    val id: String,
    @SerialName("session_id")
    val sessionId: String,
    val type: EventType,
    val data: Data? = null,
    @SerialName("date_created")
    val dateCreated: String
)
