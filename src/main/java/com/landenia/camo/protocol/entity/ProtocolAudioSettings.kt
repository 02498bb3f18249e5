/*
 * Serializable audio settings in which every field is optional and defaults to null when absent.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolAudioSettings(val enabled: Boolean? = null, val microphoneUniqueID: Int? = null, val preferredAudioCodec: String? = null, val framesPerPacket: Int? = null)
