/*
 * Wraps an attributed callsite. The private constructor leaves DEFAULT, built from the "default"
 * callsite, as the only instance, and the callsite is validated at construction.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.support.media.picker.source.internal.AttributionUtils.validate
import com.belrorix.framework.attribution.AttributedCallsite

class PickerFeature private constructor(feature: AttributedCallsite) {
    companion object {
        val DEFAULT = PickerFeature(PickerAttribution.FEATURE.callsite("default"))
    }

    init {
        feature.validate()
    }
}
