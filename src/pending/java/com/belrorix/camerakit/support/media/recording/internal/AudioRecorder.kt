/*
 * Holds an audio processor with a replaceable frame consumer and closeable resource. Release
 * closes the resource and resets the consumer to a no-op.
 */
package com.belrorix.camerakit.support.media.recording.internal

import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

class AudioRecorder(val audioProcessor: AudioProcessor) : AudioProcessor2 {
    @Volatile
    var consumer: Consumer<AudioProcessor.Input.Frame> = Consumer { }
    var resource: Closeable = Closeable { }

    fun release() {
        resource.close()
        consumer = Consumer { }
    }
}
