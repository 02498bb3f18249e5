/*
 * Factory lambda that builds a new CodecErrorType on every call.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

val SharedInstanceFactory: () -> Any = {
    CodecErrorType()
}
