package app.pairing.scanner

import android.Manifest
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import camera.BarcodeAnalyzer
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import host.HostCameras
import keystore.AndroidKeyStoreStandIn
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The scanner screen reading a studio's pairing QR code from what the phone's camera sees. */
@RunWith(RobolectricTestRunner::class)
class ScannerDialogTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        HostCameras.addBackCamera(app)
    }

    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
    }

    // A PNG of the QR code of the text, black modules on white.
    private fun qrPicture(text: String): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            image.setRGB(x, y, if (matrix.get(x, y)) 0x000000 else 0xFFFFFF)
        }
        return folder.newFile("qr.png").also { ImageIO.write(image, "png", it) }
    }

    @Test
    fun theCameraSeesAStudiosQrCodeAndTheScannerReadsItsPairingPayload() {
        HostCameras.showPicture(qrPicture(
            """{"compatibilityVersion":2,"pairingID":"pairing-7","key":"a2V5","psk":"cHNr","serviceName":"studio-7"}"""))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scanner = ScannerDialog()
        scanner.show(activity.supportFragmentManager, "scanner")

        // The camera streams on its own thread and the scan's result comes on the main looper.
        var polls = 0
        while (scanner.pairingEntity == null && polls++ < 500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val entity = scanner.pairingEntity!!
        assertEquals("pairing-7", entity.pairingID)
        assertEquals("cHNr", entity.psk)
        assertEquals("studio-7", entity.serviceName)
        scanner.dismiss()
    }

    @Test
    fun aQrCodeThatIsNoPairingPayloadIsNotHandedOn() {
        val handed = ArrayList<QrPskPairingEntity>()
        val analyzer = BarcodeAnalyzer { entity, _ -> handed.add(entity) }
        analyzer.onBarcode("https://vendor.example/camo", null)
        analyzer.onBarcode("""{"compatibilityVersion":2,"serviceName":"studio-7"}""", null)
        analyzer.onBarcode("""{"compatibilityVersion":2,"pairingID":"pairing-7","key":"a2V5"}""", null)
        analyzer.close()
        assertEquals(listOf("pairing-7"), handed.map { it.pairingID })
    }
}
