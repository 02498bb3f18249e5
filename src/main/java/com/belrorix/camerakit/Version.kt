/*
 * Models a version with non-negative numeric parts that are checked at construction and value
 * equality over all four fields. Its ordering lets the numbers decide first, and the qualifier
 * only breaks ties.
 */
package com.belrorix.camerakit

/**
 * A version made of major, minor and patch components with an optional qualifier.
 */
class Version @JvmOverloads constructor(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val qualifier: String? = null
) : Comparable<Version> {

    /**
     * Negative parts throw IllegalArgumentException, so Version(1, -1, 0) fails.
     */
    init {
        require(major >= 0 && minor >= 0 && patch >= 0) {
            "Version components must be equal or greater than 0: $major.$minor.$patch"
        }
    }

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Version

        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false
        if (qualifier != other.qualifier) return false

        return true
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        result = 31 * result + (qualifier?.hashCode() ?: 0)
        return result
    }

    /**
     * The qualifier is appended with no separator, so Version(1, 2, 3, "-rc") prints "1.2.3-rc"
     * and a null qualifier prints "1.2.3".
     */
    override fun toString(): String = "$major.$minor.$patch${qualifier ?: ""}"

    /**
     * Only the sign of the result matters. No qualifier ranks above any qualifier. Dash qualifiers
     * rank below non-dash ones and compare lexically among themselves, and two non-dash qualifiers
     * compare as 0. So 1.2.3-alpha < 1.2.3-beta < 1.2.3+b < 1.2.3.
     */
    override operator fun compareTo(other: Version): Int = when {
        major != other.major -> major - other.major
        minor != other.minor -> minor - other.minor
        patch != other.patch -> patch - other.patch
        qualifier == null && other.qualifier == null -> 0
        qualifier == null -> 1
        other.qualifier == null -> -1
        qualifier.startsWith("-") && other.qualifier.startsWith("-") -> qualifier.compareTo(other.qualifier)
        qualifier.startsWith("-") -> -1
        other.qualifier.startsWith("-") -> 1
        else -> 0
    }
}
