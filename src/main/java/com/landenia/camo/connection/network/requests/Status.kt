/*
 * Lists the three outcomes a request can end with, which Gson writes as lowercase names such as
 * "failed".
 */
package com.landenia.camo.connection.network.requests

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
enum class Status {
    @SerializedName("succeeded")
    SUCCEEDED,

    @SerializedName("failed")
    FAILED,

    @SerializedName("cancelled")
    CANCELLED
}
