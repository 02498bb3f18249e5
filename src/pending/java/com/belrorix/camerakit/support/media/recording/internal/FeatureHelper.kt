/*
 * Resolves every feature to the single default holder, whatever argument is given.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object FeatureHelper {
    @JvmStatic
    fun resolveFeature(feature: Feature): DefaultFeatureHolder = DefaultFeatureHolder.DEFAULT
}
