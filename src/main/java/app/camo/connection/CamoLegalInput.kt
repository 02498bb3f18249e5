/*
 * Implements LegalProcessor.Input as a no-op. subscribeTo ignores the prompt and callbacks, never
 * delivers a result, and returns a Closeable that does nothing.
 */
package app.camo.connection

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

class CamoLegalInput : LegalProcessor.Input {
    override fun subscribeTo(prompt: LegalProcessor.Input.Prompt,
                             requestUpdate: LegalProcessor.Input.RequestUpdate, onResult: Consumer<LegalProcessor.Input.Result>): Closeable {
        return Closeable { }
    }
}
