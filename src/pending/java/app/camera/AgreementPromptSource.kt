/*
 * Connects an AgreementPromptInput built from the streamer to each attached legal processor and
 * returns connectInput's Closeable.
 */
package app.camera

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.Source
import java.io.Closeable

class AgreementPromptSource(val streamer: CameraStreamer) : Source<LegalProcessor> {
    override fun attach(processor: LegalProcessor): Closeable {
        return processor.connectInput(AgreementPromptInput(streamer))
    }
}
