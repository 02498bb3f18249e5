/*
 * Holds id, name and malheurID; @Keep preserves each property through code shrinking.
 */
package com.landenia.camo.connection.entity

import androidx.annotation.Keep

data class StudioAuthData(
    @Keep
    var id: String,

    @Keep
    var name: String,

    @Keep
    var malheurID: String,
)
