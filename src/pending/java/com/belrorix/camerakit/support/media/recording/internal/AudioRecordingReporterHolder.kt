package com.belrorix.camerakit.support.media.recording.internal

/** Holds an [AudioRecordingReporter]. */
class AudioRecordingReporterHolder(val audioRecordingReporter: AudioRecordingReporter)
