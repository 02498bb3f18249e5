package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Both fields are required when decoding; the serializer ignores the reordered constructor.
 */
@Serializable
data class ProtocolCameraInfo(val cameras: ArrayList<ProtocolCamera>, val preferredDefaultCameraID: String) {
    // Same as the primary constructor, with the arguments in the other order.
    constructor(preferredDefaultCameraID: String, cameras: ArrayList<ProtocolCamera>) : this(cameras, preferredDefaultCameraID)
}
