/*
 * Camera roll error that passes its message and underlying exception on to PickerException.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

class CameraRollException(message: String, exception: Exception) :
    PickerException(message, exception)
