package com.landenia.camo

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.pairing.scanner.ScannerDialog
import app.studios.PairedStudiosFragment
import com.google.zxing.BarcodeFormat
import com.landenia.camo.connection.ui.ConnectionUi
import com.google.zxing.qrcode.QRCodeWriter
import host.HostCameras
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf

/**
 * -Dlauncher.session=wifi, up to the Wi-Fi session: with Wi-Fi on the user presses Start and the
 * scanner opens; the host camera shows the studio's pairing QR code, the scanner reads it and the
 * phone pairs, the paired-studios sheet lists the
 * studio, and the scanner's result has the app register its Wi-Fi server for the studio.
 */
object WifiRun {

    @JvmStatic
    fun pair(screen: FragmentActivity) {
        val payload = idle { StudioRun.PAIRING_PAYLOAD.takeIf { it.length() > 0 }?.readText() }
        println("[launcher] the studio's QR code reads $payload")
        HostCameras.showPicture(qrPicture(payload, File(StudioRun.PAIRING_PAYLOAD.parentFile, "studio-qr.png")))
        // Start comes once the screen has settled, as a user's would: the app's Wi-Fi service is
        // advertised (Start withdraws it before the scanner opens).
        idle { (screen as ConnectionUi).connection?.registrationListener }
        screen.findViewById<android.view.View>(R.id.bottomButtonStart)!!.performClick()
        idle { screen.supportFragmentManager.findFragmentByTag(ScannerDialog::class.java.canonicalName) }
        val scanner = screen.supportFragmentManager.findFragmentByTag(ScannerDialog::class.java.canonicalName) as ScannerDialog
        println("[screen] ScannerDialog")
        Launcher.print(scanner.dialog!!.window!!.decorView)
        Launcher.writePng(scanner.dialog!!.window!!.decorView, "scanner")


        val studios = scanner.connectionViewModel.getPairedCamoStudiosIds
        idle { studios.pairedStudiosIds.takeIf { it.isNotEmpty() } }
        println("[launcher] paired: studios ${studios.pairedStudiosIds}")
        println("[screen] after pairing")
        Launcher.print(screen.window.decorView)
        scanner.dialog?.let { Launcher.print(it.window!!.decorView) }

        screen.findViewById<android.view.View>(R.id.bottomButtonInfo)!!.performClick()
        val sheet = idle {
            (screen.supportFragmentManager.findFragmentByTag(PairedStudiosFragment::class.java.canonicalName) as PairedStudiosFragment?)
                ?.takeIf { it.dialog?.isShowing == true }
        }
        idle { true }
        println("[screen] PairedStudiosFragment")
        Launcher.print(sheet.dialog!!.window!!.decorView)
        Launcher.writePng(sheet.dialog!!.window!!.decorView, "studios")
        sheet.dismiss()
    }

    // The text's QR code as a camera sees it: a PNG, black modules on white.
    fun qrPicture(text: String, file: File): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            image.setRGB(x, y, if (matrix.get(x, y)) 0x000000 else 0xFFFFFF)
        }
        return file.also { ImageIO.write(image, "png", it) }
    }

    // Runs the main looper until value answers non-null (up to 60 s).
    private fun <T> idle(value: () -> T?): T {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw IllegalStateException("the Wi-Fi run waited 60 s in vain")
    }
}
