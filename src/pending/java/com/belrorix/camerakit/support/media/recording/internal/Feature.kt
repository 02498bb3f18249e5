package com.belrorix.camerakit.support.media.recording.internal

/**
 * A feature identified by its [NamedProject] and an ordered list of breadcrumbs.
 */
class Feature(
  /** associated [NamedProject] for the [Feature] */
  val feature: NamedProject,
  /** ordered breadcrumbs that follow the project name */
  val breadcrumbs: List<String>,
  /** labels of the feature; they are not stored */
  labels: Set<String>,
) {

  /** returns the project name and the breadcrumbs joined with "." */
  override fun toString(): String = "${feature.name}." + breadcrumbs.joinToString(".")

  /** check if [Feature] represent the same sequence of "breadcrumbs" */
  override fun equals(other: Any?): Boolean = when {
    // Labels play no part. Breadcrumbs ["a.b"] and ["a","b"] give the same toString and hash, yet
    // are unequal.
    this === other -> true
    other !is Feature -> false
    feature != other.feature -> false
    // Sizes are checked first, because otherwise a shorter prefix would compare equal.
    breadcrumbs.count() != other.breadcrumbs.count() -> false
    else -> breadcrumbs.indices.all { breadcrumbs[it] == other.breadcrumbs[it] }
  }

  /** hashes are based on [toString] to ensure equality implies same hash */
  override fun hashCode(): Int = toString().hashCode()
}
