/*
 * Builds a new EventSubject per call, in the same way as EncoderStateFactory.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SourceStateFactory : () -> EventSubject {

    override fun invoke(): EventSubject = EventSubject(SubjectDefaults, false)
}
