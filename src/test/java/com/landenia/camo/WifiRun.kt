package com.landenia.camo

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.events.ConnectionEventSink
import app.pairing.scanner.ScannerDialog
import app.studios.PairedStudiosFragment
import com.google.gson.Gson
import com.landenia.camo.connection.entity.QrPskPairingEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/**
 * -Dlauncher.session=wifi, up to the Wi-Fi session: with Wi-Fi on the user presses Start and the
 * scanner opens; the studio's pairing payload (the QR code's text) goes in where the scanner hands
 * on what it read (ConnectionEventSink.pair); the phone pairs, the paired-studios sheet lists the
 * studio, and the scanner's result has the app register its Wi-Fi server for the studio.
 */
object WifiRun {

    @JvmStatic
    fun pair(screen: FragmentActivity) {
        screen.findViewById<android.view.View>(R.id.bottomButtonStart)!!.performClick()
        idle { screen.supportFragmentManager.findFragmentByTag(ScannerDialog::class.java.canonicalName) }
        val scanner = screen.supportFragmentManager.findFragmentByTag(ScannerDialog::class.java.canonicalName) as ScannerDialog
        println("[screen] ScannerDialog")
        Launcher.print(scanner.dialog!!.window!!.decorView)
        Launcher.writePng(scanner.dialog!!.window!!.decorView, "scanner")

        val payload = idle { StudioRun.PAIRING_PAYLOAD.takeIf { it.length() > 0 }?.readText() }
        println("[launcher] the studio's QR code reads $payload")
        val entity = Gson().fromJson(payload, QrPskPairingEntity::class.java)
        val sink = ConnectionEventSink(screen, scanner, scanner.connectionViewModel, scanner.pairingStateStore)
        scanner.lifecycleScope.launch(Dispatchers.IO) { sink.pair(entity) }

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
