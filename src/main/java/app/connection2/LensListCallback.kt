/*
 * Holds callbacks for lens repository results and for barcode detection.
 * CamoSnapCameraSuccessCallback drops one lens by its title from the first list and starts a
 * second repository query for the given group ids, handing both the filtered and unfiltered lists
 * to a LensesConsumer. AdditionalLensesCallback merges extra lenses into a shared list and sends
 * the resulting modes as device info. BarcodeScanCallback turns the analyzed frame into an upright
 * bitmap and reports each detected code with it.
 */
package app.connection2

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import app.modes.LensModes
import camera.BarcodeAnalyzer
import com.belrorix.camerakit.common.Consumer
import com.google.mlkit.vision.barcode.common.Barcode
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.belrorix.camerakit.lenses.LensesComponent
import timber.log.Timber
import java.util.Locale

class CamoSnapCameraSuccessCallback(
    private val viewModel: CamoConnectionViewModel,
    private val lensGroupIds: List<String>
) : (List<LensesComponent.Lens>) -> Unit {
    override fun invoke(udsLenses: List<LensesComponent.Lens>) {
        // Going to filter out the `Starry Night` lens
        val starryNightLower = "the starry night"
        // Names are lowercased before comparing, so any capitalization of that title is removed; a
        // null name gives null, which never equals the string, so that lens is kept.
        val filtered = udsLenses.filter { l: LensesComponent.Lens ->
            val nm = l.name?.lowercase(Locale.getDefault())
            nm != starryNightLower
        }.toMutableList()

        // Throws NullPointerException if the view model has no session.
        val session = viewModel.getSession()!!
        val repository = session.lenses.repository

        repository.get(
            LensesComponent.Repository.QueryCriteria.Available(lensGroupIds.toSet()),
            @Suppress("UNCHECKED_CAST")
            (LensesConsumer(viewModel, filtered, udsLenses, 0) as Consumer<LensesComponent.Repository.Result>)
        )
    }
}

class AdditionalLensesCallback(
    private val viewModel: CamoConnectionViewModel,
    private val allLenses: MutableList<LensesComponent.Lens>
) : (List<LensesComponent.Lens>) -> Unit {
    override fun invoke(additionalLenses: List<LensesComponent.Lens>) {
        // Appends into the list passed in, so the caller's list grows too; a second call adds the
        // same lenses again.
        allLenses.addAll(additionalLenses)
        val lensModes = LensModes.lensModes(allLenses)
        val availableModes = viewModel.getAvailableModes(allLenses)

        val newDeviceInfo = ProtocolDeviceInfo(
            customModeSections = lensModes,
            supportedBackgroundModes = availableModes
        )

        viewModel.sendDeviceInfoIfConnected(newDeviceInfo)
    }
}

class BarcodeScanCallback(
    private val image: ImageProxy,
    private val analyzer: BarcodeAnalyzer
) : (List<Barcode>) -> Unit {
    override fun invoke(codes: List<Barcode>) {
        for (code in codes) {
            // A separate bitmap is built from the same image for each code; a failed conversion
            // leaves it null and the code is still reported.
            var bitmap: Bitmap? = null
            try {
                val frame = image.toBitmap()
                val matrix = Matrix()
                // Rotating by the frame's rotationDegrees, for example 90, gives a bitmap in
                // display orientation with width and height swapped.
                matrix.postRotate(image.imageInfo.rotationDegrees.toFloat())
                bitmap = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)
            } catch (e: UnsupportedOperationException) {
                Timber.d("Image format not supported for toBitmap: ${e.message}")
            } catch (e: IllegalStateException) {
                Timber.d("Image already closed: ${e.message}")
            } catch (e: IllegalArgumentException) {
                Timber.d("Invalid bitmap dimensions: ${e.message}")
            }

            // The raw value, whichever detector backend produced the code; a null value is
            // passed on as an empty string.
            val value: String? = code.rawValue
            analyzer.onBarcode(value ?: "", bitmap)
        }
    }
}
