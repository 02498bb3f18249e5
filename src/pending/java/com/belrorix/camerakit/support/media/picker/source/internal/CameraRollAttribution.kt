/*
 * Returns PickerFeature.DEFAULT whatever callsite is passed.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.framework.attribution.AttributedCallsite

internal fun attribute(feature: AttributedCallsite): PickerFeature {
    return PickerFeature.DEFAULT
}
