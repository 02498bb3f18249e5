package com.belrorix.camerakit.support.widget

import java.io.Closeable

/**
 * A [Closeable] that, when closed, hands [closeable] and [ref] to the closing routine
 * of the lenses carousel extension ([kind] 0) or of the media picker extension (any other [kind]).
 */
class ResourceCloser(
    @JvmField val closeable: Closeable,
    @JvmField val ref: kotlin.jvm.internal.s_2,
    @JvmField val kind: Int
) : Closeable {

    /**
     * Any kind other than 0, including unexpected values, takes the media picker path.
     */
    override fun close() {
        when (kind) {
            0 -> `LensesCarouselViewExtension$create$1`.closeResource(closeable, ref)
            else -> `MediaPickerViewExtension$create$1`.closeResource(closeable, ref)
        }
    }
}
