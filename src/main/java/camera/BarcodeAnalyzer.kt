package camera

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.connection2.BarcodeScanCallback
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.landenia.camo.connection.entity.QrPskPairingEntity
import timber.log.Timber

/**
 * The QR scanner's image analyzer: each camera frame goes to the barcode scanner (QR codes only),
 * and each code found comes back through BarcodeScanCallback to onBarcode, which reads it as the
 * studio's pairing payload (QrPskPairingEntity as JSON) and hands it on with the frame it was read
 * from. A code that is no pairing payload is logged and skipped. A frame is closed once its scan
 * is done, so that the next one comes.
 */
class BarcodeAnalyzer(
    private val onPairingEntity: (QrPskPairingEntity, Bitmap?) -> Unit
) : ImageAnalysis.Analyzer {
    private val scanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
    )
    private val gson = Gson()

    override fun analyze(image: ImageProxy) {
        val input = InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees)
        val onCodes = BarcodeScanCallback(image, this)
        scanner.process(input)
            .addOnSuccessListener { codes -> onCodes(codes) }
            .addOnFailureListener { e -> Timber.d("Barcode scan failed: ${e.message}") }
            .addOnCompleteListener { image.close() }
    }

    fun onBarcode(value: String, bitmap: Bitmap?) {
        val entity = try {
            gson.fromJson(value, QrPskPairingEntity::class.java)
        } catch (e: JsonParseException) {
            null
        } catch (e: IllegalStateException) {
            null
        }
        // Gson leaves a field the JSON lacks null, whatever its Kotlin type says.
        val pairingId: String? = entity?.pairingID
        val key: String? = entity?.key
        if (entity == null || pairingId == null || key == null) {
            Timber.d("QR code is no pairing code")
            return
        }
        onPairingEntity(entity, bitmap)
    }

    fun close() {
        scanner.close()
    }
}
