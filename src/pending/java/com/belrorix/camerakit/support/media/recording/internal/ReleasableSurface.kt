/*
 * Wraps a Surface as an InputSurface whose release frees the surface only when releaseOnClose is
 * true.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.view.Surface

internal class ReleasableSurface(override val surface: Surface, private val releaseOnClose: Boolean) :
    InputSurface {

    override fun release() {
        if (releaseOnClose) {
            surface.release()
        }
    }
}
