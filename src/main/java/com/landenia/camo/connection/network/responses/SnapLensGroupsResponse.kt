/*
 * Models a lens groups reply, with its nested config decoded as LensGroupsConfig.
 */
package com.landenia.camo.connection.network.responses

import com.google.gson.annotations.SerializedName

/**
 * The property object needs backticks because object is a Kotlin keyword, and it maps to the JSON
 * key object.
 */
data class SnapLensGroupsResponse(
    var user: String? = null,
    var token: String? = null,

    @SerializedName("ip_address")
    var ipAddress: String? = null,

    var `object`: String? = null,
    var instance: String? = null,
    var config: LensGroupsConfig
)
