/*
 * Attaches to a LegalProcessor by connecting a new CamoLegalInput and returning the Closeable that
 * connectInput gives back.
 */
package app.camo.connection

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.Source
import java.io.Closeable

class CamoLegalSource : Source<LegalProcessor> {
    override fun attach(processor: LegalProcessor): Closeable {
        return processor.connectInput(CamoLegalInput())
    }
}
