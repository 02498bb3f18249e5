package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.framework.attribution.AttributedCallsite

/**
 * Import validate from here to use it as an AttributedCallsite extension.
 */
internal object AttributionUtils {
    // only requires a non-null callsite; nothing else is done with it
    fun AttributedCallsite.validate() { }
}
