/*
 * Checks the connection screen's lifecycle under Robolectric. It covers the starting state and
 * texts, the session counter, the side bar's margin on rotation, and how view-model events and new
 * USB accessory intents reach the screen. It also checks that the secure Wi-Fi service connects
 * only while the process is in the foreground. launch builds ConnectionUi from the launcher
 * intent, first asserting that the intent targets this class, and drains the main looper.
 * AndroidKeyStoreStandIn is installed before each test; Koin is stopped and Timber trees removed
 * after each one.
 */
package com.landenia.camo.connection.ui

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.usb.UsbManager
import android.content.res.Configuration
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.connection2.DisconnectedState
import app.connection2.LandscapeOrientationEvent
import app.connection2.RegisterSecureWifiServiceEvent
import com.landenia.camo.R
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import timber.log.Timber
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectionUiTest {

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        stopKoin()
        Timber.uprootAll()
    }

    private fun launch(): ActivityController<ConnectionUi> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ConnectionUi::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(ConnectionUi::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    @Test
    fun theLauncherStartsWithItsViewModelAndShowsTheNotConnectedState() {
        val ui = launch().get()

        // assertSame, since the state must be that very DisconnectedState instance, not just an
        // equal value.
        assertSame(DisconnectedState, ui.viewModel.connectionState.value)
        assertEquals(
            ui.getString(R.string.connection_status_not_connected),
            ui.findViewById<TextView>(R.id.status_text)!!.text.toString(),
        )
        assertEquals(
            ui.getString(R.string.usb_cable_connected_connectfurther_html),
            ui.findViewById<TextView>(R.id.connect_text)!!.text.toString(),
        )
    }

    @Test
    fun eachCreateCountsOneSession() {
        val first = launch()
        // The first screen is torn down fully before the second launch, so two creates run and the
        // count, starting from 0, reads 2.
        first.pause().stop().destroy()
        val ui = launch().get()

        assertEquals(2, ui.viewModel.getSessionsCount.preferences.getInt("sessions_count_key", 0))
    }

    @Test
    fun aRotationMovesTheSideBar() {
        val controller = launch()
        val bar = controller.get().findViewById<LinearLayout>(R.id.side_button_bar)!!

        // Only the orientation qualifier changes; configurationChange gets a copy of the new
        // configuration, and the bar's end margin moves between 80 in landscape and 16 in
        // portrait.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(controller.get().resources.configuration))
        assertEquals(80, (bar.layoutParams as CoordinatorLayout.LayoutParams).marginEnd)

        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange(Configuration(controller.get().resources.configuration))
        assertEquals(16, (bar.layoutParams as CoordinatorLayout.LayoutParams).marginEnd)
    }

    @Test
    fun aUiEventOfTheViewModelReachesTheScreen() {
        val ui = launch().get()

        // One idle pass after the event must be enough for the screen to lock its orientation.
        ui.viewModel.sendEvent(LandscapeOrientationEvent)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, ui.requestedOrientation)
    }

    @Test
    fun aNewAccessoryIntentReachesTheAccessoryConnectionASecondLater() {
        val controller = launch()
        val logs = ArrayList<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logs += message
            }
        })

        controller.newIntent(Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED))
        // At 900 ms no connect has run; after another 200 ms (1100 ms in all) the delayed connect
        // has logged, and since no accessory is attached, the skip line must come after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertTrue(logs.none { it.startsWith("onNewIntent: calling connect") })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val connect = logs.indexOf("onNewIntent: calling connect after delay")
        assertTrue(logs.toString(), connect >= 0 && logs.indexOf("No accessory found - skipping, not a connection attempt") > connect)
    }

    @Test
    fun theWifiServiceIsRegisteredOnlyWhileTheAppIsInTheForeground() {
        val ui = launch().get()
        val logs = ArrayList<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logs += message
            }
        })
        val process = ActivityManager.RunningAppProcessInfo(ui.packageName, 1, null)
        // A cached importance makes the process count as not in the foreground for the service
        // check.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(ui.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        val koin = GlobalContext.get()
        // The event's three dependencies are resolved from Koin, each type taken from its
        // constructor parameter.
        val register = RegisterSecureWifiServiceEvent(koin.get(), koin.get(), koin.get())

        ui.onUiEvent(register)
        // In the background the check logs the package name and its job completes without creating
        // a connection.
        awaitTrue { logs.contains("Wifi-Connection: " + ui.packageName) && ui.wifiServiceJob!!.isCompleted }
        assertNull(ui.connection)

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        // Marked foreground, the same event must now produce a connection.
        ui.onUiEvent(register)
        awaitTrue { ui.connection != null }
        assertNotNull(ui.connection)
    }

    // Runs the main looper while waiting, so the check's hops between Main and IO go through.
    private fun awaitTrue(condition: () -> Boolean) {
        // Up to 500 rounds of 20 ms, about 10 s; on timeout it returns silently, so the caller's
        // following assert reports the failure.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }
}
