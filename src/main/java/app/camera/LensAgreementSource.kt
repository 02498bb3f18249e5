/*
 * Attaches a LensAgreementInput for the controller to each legal processor and returns the
 * Closeable from connectInput for detaching.
 */
package app.camera

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.Source
import java.io.Closeable

class LensAgreementSource(val controller: CamoCameraController) : Source<LegalProcessor> {
    override fun attach(processor: LegalProcessor): Closeable {
        return processor.connectInput(LensAgreementInput(controller))
    }
}
