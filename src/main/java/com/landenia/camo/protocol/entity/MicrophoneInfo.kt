/*
 * Serializable microphone positions as an int array plus an integer unavailability reason, with
 * hand-written equality and hashing.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class MicrophoneInfo (
        val positions: IntArray,
        val unavailabilityReason: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MicrophoneInfo) return false

        // Arrays are compared by reference
        if (positions !== other.positions) return false
        if (unavailabilityReason != other.unavailabilityReason) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the reason into the positions' content hash with multiplier 31, e.g. content hash
        // 5 and reason 2 give 157.
        var result = positions.contentHashCode()
        result = 31 * result + unavailabilityReason
        return result
    }
}
