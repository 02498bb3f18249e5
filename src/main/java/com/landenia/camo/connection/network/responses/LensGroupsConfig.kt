/*
 * Carries lens group settings. Gson maps the snake_case keys onto these properties, and only
 * snapLensGroups is declared non-null.
 */
package com.landenia.camo.connection.network.responses

import com.google.gson.annotations.SerializedName

data class LensGroupsConfig(
    @SerializedName("snap_lens_groups")
    var snapLensGroups: List<String>,

    @SerializedName("is_snap_enabled")
    var isSnapEnabled: Boolean? = null,

    @SerializedName("date_updated")
    var dateUpdated: String? = null
)
