package app.connection2

import android.graphics.Bitmap
import android.graphics.Matrix
import app.modes.lensModes
import camera.BarcodeAnalyzer
import camera.CapturedImage
import com.bumptech.glide.e_2
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.android.gms.internal.mlkit_vision_barcode.zzyb
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.belrorix.camerakit.lenses.LensesComponent
import scan.ScannedCode
import timber.log.Timber
import java.util.Locale

class BarcodeScanCallback(
    private val image: CapturedImage,
    private val analyzer: BarcodeAnalyzer
) : (List<ScannedCode>) -> Unit {
    override fun invoke(codes: List<ScannedCode>) {
        for (code in codes) {
            // Stays null when conversion fails; the code is still reported, just without a bitmap.
            var bitmap: Bitmap? = null
            try {
                val frame = e_2.o(image)
                val matrix = Matrix()
                // Applies the image's rotationDegrees, e.g. 90 turns a 640x480 frame into a
                // 480x640 bitmap.
                matrix.postRotate(image.imageInfo.rotationDegrees.toFloat())
                bitmap = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)
            } catch (e: UnsupportedOperationException) {
                Timber.d("Image format not supported for toBitmap: ${e.message}")
            } catch (e: IllegalStateException) {
                Timber.d("Image already closed: ${e.message}")
            } catch (e: IllegalArgumentException) {
                Timber.d("Invalid bitmap dimensions: ${e.message}")
            }

            // The raw value is read from whichever detector backend produced the code
            val source = code.source
            // A delegate that is not the expected type for its kind throws ClassCastException; a
            // null value is passed on as an empty string.
            val value: String? = when (source.kind) {
                0 -> (source.delegate as zzyb).zzm()
                else -> (source.delegate as zzu).zzb
            }
            analyzer.onBarcode(value ?: "", bitmap)
        }
    }
}
