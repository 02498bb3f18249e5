/*
 * Whenever a legal processor is attached, connects an AgreementResultInput bound to the controller
 * and returns the processor's Closeable for detaching.
 */
package app.camera

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.Source
import java.io.Closeable

class AgreementResultSource(val controller: LensSessionController) : Source<LegalProcessor> {
    override fun attach(processor: LegalProcessor): Closeable {
        return processor.connectInput(AgreementResultInput(controller))
    }
}
