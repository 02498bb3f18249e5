/*
 * Names the two event kinds, serialized as the dotted "pairing_session.ended" and
 * "connection_session.ended" strings.
 */
package com.landenia.camo.connection.network.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class EventType {
    @SerialName("pairing_session.ended")
    PAIRING_ENDED,

    @SerialName("connection_session.ended")
    CONNECTION_ENDED,
}
