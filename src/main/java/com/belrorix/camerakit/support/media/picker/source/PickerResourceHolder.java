/*
 * Empty holder class whose private constructor prevents any instance from being created.
 */
package com.belrorix.camerakit.support.media.picker.source;

public final class PickerResourceHolder {
    private PickerResourceHolder() {
    }
}
