/*
 * Lists the wired and wireless connection kinds, which serialize as "wired" and "wireless".
 */
package com.landenia.camo.connection.network.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ConnectionType {
    @SerialName("wired")
    CONNECTION_TYPE_WIRED,

    @SerialName("wireless")
    CONNECTION_TYPE_WIRELESS;
}
