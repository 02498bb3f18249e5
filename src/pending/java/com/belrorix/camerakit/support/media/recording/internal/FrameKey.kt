/*
 * An immutable key made of a codec mode, an index and an optional source string. Equality and hash
 * cover all three fields, so two keys with the same values match as map or set keys.
 */
package com.belrorix.camerakit.support.media.recording.internal

class FrameKey(
    val tag: CodecMode,
    val index: Int,
    val source: String?
) {
    /**
     * Returns a new key with only the source replaced by the argument; tag and index carry over
     * unchanged.
     */
    fun withTag(customString: String): FrameKey {
        return FrameKey(tag, index, customString)
    }

    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = result * 31 + index.hashCode()
        // A null source contributes 0, so null and non-null sources still hash consistently with
        // equals.
        result = result * 31 + (source?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameKey) return false

        if (tag != other.tag) return false
        if (index != other.index) return false
        if (source != other.source) return false

        return true
    }

    override fun toString(): String {
        return "[$tag][$index][$source]"
    }
}
