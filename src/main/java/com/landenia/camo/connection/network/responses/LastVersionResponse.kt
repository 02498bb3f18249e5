/*
 * Holds a latest-version reply whose property names, such as release_notes, match the JSON keys
 * directly.
 */
package com.landenia.camo.connection.network.responses

data class LastVersionResponse(
    var type: String? = null,
    var version: String? = null,
    var released: String? = null,
    var url: String? = null,
    var os: Int? = null,
    var release_notes: String? = null
)
