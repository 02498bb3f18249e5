/*
 * Returns a new Timeline on each call, and nothing is cached.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object TimelineFactory : () -> Timeline {

    override fun invoke(): Timeline = Timeline()
}
