package com.belrorix.camerakit.support.media.recording.internal

internal class DefaultFeatureHolder(feature: ActivityResultAttribution) {
    init {
        // The check runs at construction, so DEFAULT is checked when the companion first loads.
        ArgumentChecks.requireCallsite(feature)
    }

    companion object {
        val DEFAULT = DefaultFeatureHolder(AttributionFactory.create("default"))
    }
}
