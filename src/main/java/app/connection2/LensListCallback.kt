package app.connection2

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import camera.BarcodeAnalyzer
import com.google.mlkit.vision.barcode.common.Barcode
import timber.log.Timber

class BarcodeScanCallback(
    private val image: ImageProxy,
    private val analyzer: BarcodeAnalyzer
) : (List<Barcode>) -> Unit {
    override fun invoke(codes: List<Barcode>) {
        for (code in codes) {
            // Stays null when conversion fails; the code is still reported, just without a bitmap.
            var bitmap: Bitmap? = null
            try {
                val frame = image.toBitmap()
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

            // The raw value, whichever detector backend produced the code; a null value is
            // passed on as an empty string.
            val value: String? = code.rawValue
            analyzer.onBarcode(value ?: "", bitmap)
        }
    }
}
