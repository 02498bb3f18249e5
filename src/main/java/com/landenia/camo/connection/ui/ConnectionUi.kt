/*
 * Hosts the main connection screen: an activity that builds the data-bound layout, watches the
 * view model's connection state and carries out each ConnectionUiEvent the UI layer sends through
 * onUiEvent. Lifecycle callbacks pair up: the battery receiver lives from onCreate to onDestroy,
 * while the power receiver, the light and motion sensors and the file logger's writer are opened
 * in onResume and closed in onPause. Wi-Fi connection results come back through
 * onWifiConnectionFailed and onWifiConnected. Long-running work, such as reconnecting, registering
 * the secure Wi-Fi service and the curtain loop, runs as jobs that are cancelled before a new one
 * replaces them. The inFocus flag, kept by onPause and onResume, gates reconnects.
 */
package com.landenia.camo.connection.ui

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import app.audio.ConnectionCallback
import app.review.AppReviewFlowListener
import camera.CameraKitProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.play.core.review.ReviewManagerFactory
import com.landenia.camo.R
import app.pairing.PskWifiConnection
import app.connection2.CamoConnectionViewModel
import app.connection2.ConnectionBroadcastReceiver
import app.connection2.ConnectionLongClickListener
import app.connection2.ConnectionResultListener
import app.connection2.ConnectionUiAction
import app.connection2.DelayedConnectionIntentTask
import app.connection2.ReplaceShortcutsCoroutine
import app.connection2.ResetSessionCoroutine
import app.connection2.RestartConnectionCoroutine
import app.connection2.ShortcutHelper
import app.connection2.clear
import app.connection2.ConnectedState
import app.connection2.runCurtainStateLoop
import app.ui.binding.FabBarBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.battery.BatteryStatus
import app.logging.FileLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.callbacks.ConnectionUiPresenter
import app.pairing.scanner.ScannerDialog
import screen.UiBindingCoroutine
import sensors.LifecycleListener
import sensors.LightSensorWrapper
import sensors.MotionSensorWrapper
import sensors.UiEventListener
import timber.log.Timber
import app.connection2.LazyDependencyProvider
import app.connection.AdbConnection
import app.connection.UsbAccessoryConnection
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.InsetDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.connection2.AppVersionAvailableEvent
import app.connection2.CheckWifiEvent
import app.connection2.CloseAppEvent
import app.connection2.ClosedWiredConnectionEvent
import app.connection2.ConfirmCancelDialog
import app.connection2.ConnectionClosedEvent
import app.connection2.ConnectionUiEvent
import app.connection2.ContactSupportEvent
import app.connection2.DeleteLogsEvent
import app.connection2.HideScannerEvent
import app.connection2.LandscapeOrientationEvent
import app.connection2.LinkSpan
import app.connection2.OkClickListener
import app.connection2.PortraitOrientationEvent
import app.connection2.RegisterSecureWifiServiceEvent
import app.connection2.ForegroundCheckLauncher
import app.connection2.ShowConnectionPromptEvent
import app.connection2.ShowOnboardingEvent
import app.connection2.ShowSettingsEvent
import app.connection2.UnregisterWifiEvent
import app.connection2.UnsupportedPhoneEvent
import app.connection2.WifiWarningClickListener
import app.studios.PairedStudiosFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import help.HelpBottomSheet
import onboarding.CameraConsentDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Calendar
import app.connection2.WifiErrorDisplay
import com.landenia.camo.connection.network.requests.ConnectionType
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status

/**
 * Activity that also serves as the UiEventListener for the binding layer and as the
 * LifecycleListener for its collaborators; the views it keeps are looked up once in onCreate,
 * after the binding has inflated them.
 */
class ConnectionUi : AppCompatActivity(), UiEventListener, LifecycleListener {

    /**
     * Set in onCreate only after FabBarBinding inflates the layout; reading any of these lateinit
     * views earlier throws.
     */
    lateinit var rootLayout: ConstraintLayout
    lateinit var contentLayout: ConstraintLayout
    lateinit var primaryButton: MaterialButton
    lateinit var secondaryButton: MaterialButton
    lateinit var statusText: TextView
    lateinit var detailText: TextView
    lateinit var retryButton: MaterialButton
    lateinit var helpButton: MaterialButton
    /**
     * Current Wi-Fi connection, or null; each use goes through a safe call, so every Wi-Fi action
     * is skipped while it is null.
     */
    var connection: PskWifiConnection? = null
    var wifiManager: CameraKitProvider? = null
    /**
     * True only when the ADB_ENABLED setting read in onCreate equals 1.
     */
    var adbEnabled = false
    /**
     * Each job below is cancelled before a new one is stored in it, so at most one of each kind
     * runs at a time.
     */
    var reconnectJob: Job? = null
    var cameraSetupJob: Job? = null
    var wifiServiceJob: Job? = null
    // The screen curtain's loop (CurtainStateLoop), run while a studio session is connected.
    var curtainJob: Job? = null
    // The last battery status the battery receiver reported.
    var lastBatteryStatus: BatteryStatus? = null
    // The warning that Wi-Fi is off, with its two buttons, in connection_ui.
    val wifiMissingWarningDialog: View get() = findViewById(R.id.wifi_missing_warning_dialog)!!
    val wifiMissingWarningDialogBtnCancel: View get() = findViewById(R.id.wifi_missing_warning_cancel)!!
    val wifiMissingWarningDialogBtnSettings: View get() = findViewById(R.id.wifi_missing_warning_settings)!!
    // The Wi-Fi error panel, with its title, description and two buttons, in connection_ui.
    // WifiErrorDisplay fills and shows it.
    val wifiErrorDialog: View get() = findViewById(R.id.wifi_error_dialog)!!
    val wifiErrorTitle: TextView get() = findViewById(R.id.wifi_error_title)!!
    val wifiErrorDesc: TextView get() = findViewById(R.id.wifi_error_desc)!!
    val wifiErrorBtnTryAgain: View get() = findViewById(R.id.wifi_error_try_again)!!
    val wifiErrorBtnContactSupport: View get() = findViewById(R.id.wifi_error_contact_support)!!
    val viewModel: CamoConnectionViewModel by viewModel()
    val fileLogger: FileLogger by inject()
    /**
     * Built lazily through ConnectionUiAction on first read of value; callers cast the value to
     * the type they expect.
     */
    private val wifiState = lazy(ConnectionUiAction(this, 5))
    val networkState = lazy(ConnectionUiAction(this, 6))
    private val lightSensor = lazy(ConnectionUiAction(this, 0))
    private val motionSensor = lazy(ConnectionUiAction(this, 1))
    /**
     * Registered for battery broadcasts in onCreate and unregistered in onDestroy.
     */
    private val batteryReceiver = ConnectionBroadcastReceiver(this, 0)
    /**
     * Registered for power connect and disconnect in onResume and unregistered in onPause, so it
     * is only registered while the activity is resumed.
     */
    private val pluggedIn = ConnectionBroadcastReceiver(this, 1)
    /**
     * Starts true and is then kept by onResume and onPause; reconnect only restarts the connection
     * while it is true.
     */
    var inFocus: Boolean = true

    /**
     * Forces the lazy wifiState and casts it; the cast throws if the built value is not a
     * UsbAccessoryConnection.
     */
    fun getWifiState(): UsbAccessoryConnection {
        return wifiState.value as UsbAccessoryConnection
    }

    // Runs the action only when no scanner dialog is currently showing.
    fun reportNonFatalWithDialogProtection(action: () -> Any) {
        // Each ScannerDialog found overwrites inDialog, so the last one in the fragment list
        // decides whether the action runs.
        val fragments = this.supportFragmentManager.fragments
        var inDialog = false
        for (next in fragments) {
            if (next is ScannerDialog) {
                inDialog = next.dialog?.isShowing == true
            }
        }
        if (!inDialog) {
            action.invoke()
        }
    }

    /**
     * Clears the connection state and closes the sockets in every case; a new connection attempt
     * starts only while the activity is in focus.
     */
    fun reconnect() {
        viewModel.connectionState.clear()
        Timber.d("Wifi-Connection: EVENT: ConnectionClosed")
        this.connection?.closeSockets()
        if (this.inFocus) {
            Timber.d("App is in focus.")
            // Cancelling the old job first keeps a single RestartConnectionCoroutine running when
            // reconnects come in quickly.
            this.reconnectJob?.cancel()
            this.reconnectJob = lifecycleScope.launch(
                Dispatchers.IO,
                block = RestartConnectionCoroutine(this, null)
            )
            return
        }
        Timber.d("App is not in focus, therefore will not try to reconnect.")
    }

    /**
     * Invokes a ForegroundCheckLauncher built for this activity and event as a suspending
     * function; onUiEvent calls it from a job on the IO dispatcher.
     */
    suspend fun registerSecureWifiService(event: ConnectionUiEvent) = ForegroundCheckLauncher(this, event)()

    /**
     * The Wi-Fi connection reports a failed attempt: it could bind no port (error and exception
     * both null), the camera app was rejected (error only), or the attempt threw. The attempt is
     * reported once, while the connection still holds its dialog, which is then cleared; the
     * error panel shows and the ended connection goes to the app events.
     */
    fun onWifiConnectionFailed(error: GeneralError?, exception: Exception?) {
        Timber.d("Wifi-Connection: failed with $error ${exception?.message}")
        // Without a current connection nothing is reported and certBuilder is not touched.
        val wifi = connection ?: return
        val invalidPort = error == null && exception == null
        if (invalidPort) {
            // No registration was started, so earlier outcomes are not reported.
            wifi.registrationError = "not_started"
            wifi.connectionError = "not_started"
        }
        // A non-null certBuilder marks an attempt not yet reported; clearing it at the end means a
        // second failure for the same attempt sends no event and shows no panel.
        if (wifi.certBuilder != null) {
            val receiverName = getString(R.string.ui_loc_receiver)
            val title = getString(R.string.wifi_error_title)
            val description = if (invalidPort) {
                getString(R.string.wifi_error_invalid_port, receiverName)
            } else {
                getString(R.string.wifi_error_connection_failed, receiverName)
            }
            // A start time of 0 means the camera app never connected: the duration is then 0.
            val duration = if (wifi.connectionStartTime > 0L) {
                (System.currentTimeMillis() - wifi.connectionStartTime).toInt()
            } else {
                0
            }
            // The invalid-port report carries the fixed INVALID_PORT error and no duration; the
            // other report carries the given error, the exception message if any and the duration.
            val data = if (invalidPort) {
                Data(
                    Status.FAILED,
                    malheurError = wifi.registrationError,
                    bonjourError = wifi.connectionError,
                    generalError = GeneralError.INVALID_PORT
                )
            } else {
                Data(
                    Status.FAILED,
                    malheurError = wifi.registrationError,
                    bonjourError = wifi.connectionError,
                    generalError = error,
                    generalErrorMessage = exception?.message,
                    duration = duration
                )
            }
            // The callback may arrive on a worker thread, so the panel is shown on the UI thread,
            // and only while the activity is neither finishing nor destroyed.
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    WifiErrorDisplay(this, title, description).show()
                }
            }
            // Sent from the calling thread; it does not wait for the panel to show.
            viewModel.sendAppEvent(EventType.CONNECTION_ENDED, data)
        }
        wifi.certBuilder = null
    }

    /**
     * The Wi-Fi connection is authenticated and handed to the view model, and
     * ConnectionSuccessCoroutine has reported it: the error panel and the scanner are hidden.
     */
    fun onWifiConnected() {
        Timber.d("Wifi-Connection: connected")
        // The views are hidden on the UI thread; the scanner layout may be missing, hence the safe
        // call.
        runOnUiThread {
            wifiErrorDialog.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_scanner)?.visibility = View.GONE
        }
        // HideScannerEvent comes back through onUiEvent, which dismisses any visible ScannerDialog
        // fragment as well as the layout hidden above.
        viewModel.sendEvent(HideScannerEvent)
    }

    /**
     * Moves the side button bar away from the screen edge by orientation: a 16 pixel end margin in
     * portrait and 80 in landscape; any other orientation keeps the current margin.
     */
    fun updateMargins() {
        val margin = this.findViewById<LinearLayout>(R.id.side_button_bar)!!
        val layoutParams = margin.getLayoutParams() as CoordinatorLayout.LayoutParams
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMarginEnd(16)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMarginEnd(80)
        }
        // The params are set back on the view so that the layout picks up the changed margin.
        margin.setLayoutParams(layoutParams)
    }

    // After the onboarding sheet closes the navigation bar shows again: the side bar moves with it.
    suspend fun updateButtonsPositionAfterNavigationBarVisible() = withContext(Dispatchers.Main) {
        updateMargins()
    }

    /**
     * The side bar is re-margined whenever the orientation or another configuration value changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.updateMargins()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views created afterwards use it.
        this.setTheme(R.style.Theme_MaterialComponents_NoActionBar)
        super.onCreate(savedInstanceState)
        Timber.d("Activity created!")
        // Reads the setting with a default of 0, so a missing value leaves adbEnabled false.
        adbEnabled = Settings.Secure.getInt(
            this.getContentResolver(),
            Settings.Global.ADB_ENABLED,
            0) == 1
        // The window draws behind the system bars, keeps the screen on and has no layout limits,
        // so the content extends to the screen edges.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val setFlags = this.getWindow()
        setFlags.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        ConnectionUiPresenter(this, ConnectionCallback(this, 3))
        // The camera kit provider is initialised before the binding is inflated and bound to the
        // view model.
        viewModel.cameraKitProvider.initialize()
        val inflater = this.getLayoutInflater()
        val rootView = this.findViewById<ViewGroup>(android.R.id.content)
        // The binding is attached to the content view, so the findViewById lookups below find its
        // views.
        val binding = FabBarBinding.inflate(inflater, rootView, true)
        val model = viewModel
        // The provider passes UI events to onUiEvent through the method reference.
        val uiProvider = LazyDependencyProvider(this, binding, model, this::onUiEvent)
        binding.setLifecycleOwner(this)
        binding.setViewModel(model)
        lifecycleScope.launch(block = UiBindingCoroutine(uiProvider, null))
        // Starts the curtain loop on the IO dispatcher once the state becomes ConnectedState, and
        // cancels it on any other state; the null check keeps a second ConnectedState update from
        // starting a second loop.
        model.connectionState.observe(this) { state ->
            if (state is ConnectedState && curtainJob == null) {
                curtainJob = lifecycleScope.launch(Dispatchers.IO) { model.runCurtainStateLoop(this) }
            } else if (state !is ConnectedState) {
                curtainJob?.cancel()
                curtainJob = null
            }
        }
        this.rootLayout = this.findViewById(R.id.connection_state_ui)!!
        this.contentLayout = this.findViewById(R.id.setup_panels)!!
        this.primaryButton = this.findViewById(R.id.primary_button)!!
        this.secondaryButton = this.findViewById(R.id.secondary_button)!!
        this.statusText = this.findViewById(R.id.status_text)!!
        this.detailText = this.findViewById(R.id.detail_text)!!
        this.retryButton = this.findViewById(R.id.retry_button)!!
        this.helpButton = this.findViewById(R.id.help_button)!!
        // Counts each activity creation; with a stored count of 9 this writes 10, which is the
        // threshold onResume checks before asking for a review.
        val prefs = viewModel.incrementSessionsCount.preferences
        val sessionsCount = prefs.getInt("sessions_count_key", 0) + 1
        prefs.edit().putInt("sessions_count_key", sessionsCount).apply()
        // Each listener is tied to this activity's lifecycle, so results are delivered only while
        // it is at least started and the listeners are removed when it is destroyed.
        this.getSupportFragmentManager().setFragmentResultListener("scanner_ui_is_closed", this, ConnectionResultListener(this, 0))
        supportFragmentManager.setFragmentResultListener("on_onboarding_ui_closed_connection_ui_request_key", this, ConnectionResultListener(this, 1))
        supportFragmentManager.setFragmentResultListener("on_help_ui_closed_ui_request_key", this, ConnectionResultListener(this, 2))
        supportFragmentManager.setFragmentResultListener("on_settings_ui_closed_ui_request_key", this, ConnectionResultListener(this, 3))
        getSupportFragmentManager().setFragmentResultListener("on_paired_studio_deleted", this, ConnectionResultListener(this, 4))
        getSupportFragmentManager().setFragmentResultListener("on_settings_closed", this, ConnectionResultListener(this, 5))
        // Registering this key a second time replaces the listener set for it above, so a closed
        // help sheet runs both ConnectionResultListener instances in turn.
        getSupportFragmentManager().setFragmentResultListener("on_help_ui_closed_ui_request_key", this) { key, result ->
            ConnectionResultListener(this, 2).onFragmentResult(key, result)
            ConnectionResultListener(this, 6).onFragmentResult(key, result)
        }
        val application = this.findViewById<FloatingActionButton>(R.id.help_panel)!!
        // A long press on the help button goes to ConnectionLongClickListener.
        application.setOnLongClickListener(ConnectionLongClickListener(this))
        // The battery-changed broadcast is sticky, so the receiver gets the current battery state
        // as soon as it is registered.
        this.registerReceiver(batteryReceiver, IntentFilter("android.intent.action.BATTERY_CHANGED"))
        // ShortcutManager exists only from API 25, so older devices get no support shortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val mailUri = Uri.parse("mailto:")
            // A mailto view intent with a preset recipient and a subject that includes the app
            // version name.
            val supportIntent = Intent("android.intent.action.VIEW", mailUri)
            supportIntent.putExtra("android.intent.extra.EMAIL", arrayOf("support@app-support.example"))
            supportIntent.putExtra(
                "android.intent.extra.SUBJECT",
                this.getResources().getString(R.string.support_email_subject, viewModel.appVersionName)
            )
            val shortcutManager: ShortcutManager = this.getSystemService(ShortcutManager::class.java)!!
            ShortcutHelper.prepare()
            val shortcut = ShortcutHelper.createBuilder(this)
                .setShortLabel(getString(R.string.shortcut_support_request_title))
                .setIntent(supportIntent)
                .setIcon(Icon.createWithResource(this, R.drawable.ic_support_shortcut))
                .build()
            // The shortcut replacement runs in lifecycleScope, so it is cancelled if the activity
            // is destroyed first.
            lifecycleScope.launch(block = ReplaceShortcutsCoroutine(shortcutManager, shortcut, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("Activity destroyed!")
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryReceiver)
        val model = viewModel
        // lifecycleScope is cancelled once the activity is destroyed, so the session reset is
        // launched through the view model on the IO dispatcher instead.
        model.launch(Dispatchers.IO, block = ResetSessionCoroutine(model, null))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent called with action: ${intent?.action}")
        if (intent != null) {
            // A null intent is ignored; any other is handled by DelayedConnectionIntentTask in
            // lifecycleScope.
            lifecycleScope.launch(block = DelayedConnectionIntentTask(this, intent, null))
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("Activity paused!")
        // Cleared first, so a reconnect requested while paused does not restart the connection.
        inFocus = false
        viewModel.onAppPaused()
        val motion = motionSensor.value as MotionSensorWrapper
        // A wrapper whose sensor is null never had a listener registered in onResume, so there is
        // nothing to unregister.
        if (motion.sensor != null) {
            motion.sensorManager.unregisterListener(motion.listener)
        }
        val light = lightSensor.value as LightSensorWrapper
        if (light.sensor != null) {
            light.sensorManager.unregisterListener(light.listener)
        }
        // Pairs with the registration in onResume; the receiver is only registered while the
        // activity is resumed.
        unregisterReceiver(pluggedIn)
        // The writer is flushed and closed only while the logger's flag is false; IO errors while
        // closing are ignored.
        if (!fileLogger.flag) {
            val logger = fileLogger
            try {
                logger.logWriter.flush()
                logger.logWriter.close()
            } catch (e: IOException) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("Activity resumed!")
        inFocus = true
        val logger = fileLogger
        // Both the stream and the writer are reopened in append mode on every resume, so the log
        // keeps what earlier sessions wrote.
        logger.logStream = FileOutputStream(logger.logFile, true)
        logger.logWriter = OutputStreamWriter(logger.logStream)
        val sessionLogger = fileLogger
        val context = sessionLogger.context
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val userId = sessionLogger.getDeviceUID.getUid()
            // trimIndent strips the common indentation; the blank last line ends the header with a
            // line break.
            val header = """
                ==================New Session==================
                Camo Version: ${packageInfo.versionName}
                Started at: ${sessionLogger.dateFormat.format(Calendar.getInstance().time)}
                User Id: $userId
                Version Name = ${sessionLogger.versionName}

            """.trimIndent()
            sessionLogger.logWriter.append(header)
            // Closing the writer writes the header out; a fresh append stream and writer are then
            // opened for the logging that follows.
            sessionLogger.logWriter.close()
            sessionLogger.logStream = FileOutputStream(sessionLogger.logFile, true)
            sessionLogger.logWriter = OutputStreamWriter(sessionLogger.logStream)
        } catch (e: IOException) {
        }
        val light = lightSensor.value as LightSensorWrapper
        val lightSource = light.sensor
        if (lightSource != null) {
            // Each sensor is registered only when its wrapper found one; onPause unregisters under
            // the same check.
            light.sensorManager.registerListener(light.listener, lightSource, SensorManager.SENSOR_DELAY_NORMAL)
        }
        val motion = motionSensor.value as MotionSensorWrapper
        val motionSource = motion.sensor
        if (motionSource != null) {
            motion.sensorManager.registerListener(motion.listener, motionSource, SensorManager.SENSOR_DELAY_NORMAL)
        }
        val filter = IntentFilter()
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED")
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
        registerReceiver(pluggedIn, filter)
        // Holds the rest of the resume flow: the review listener receives it, and without a review
        // it runs right away.
        val continueResume = ConnectionUiAction(this, 2)
        // Ask for an in-app review once enough sessions have been recorded.
        if (viewModel.getSessionsCount.preferences.getInt("sessions_count_key", 0) >= 10 && viewModel.appReviewState.canRequest()) {
            // Uses the application context when it is available, else this activity.
            val reviewManager = ReviewManagerFactory.create(applicationContext ?: this)
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener(AppReviewFlowListener(reviewManager, this, continueResume))
        } else {
            Timber.d("AppReview Flow has not started due to small number of app sessions created. Normal app flow resume.")
            continueResume.invoke()
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.d("Activity stopped!")
    }
    /**
     * Dispatches each ConnectionUiEvent subtype; any subtype not listed falls through and does
     * nothing.
     */
    override fun onUiEvent(p1: ConnectionUiEvent) {
        val receiver: ConnectionUi = this
        // The event arrives as the parameter p1.
        when (p1) {
          is ShowConnectionPromptEvent -> {
            receiver.viewModel.helpRequested = true
            // The state object is changed and assigned back, because assigning the value is what
            // notifies the LiveData observers; the value must be non-null here.
            val state = receiver.viewModel.connectionState.value!!
            state.isHelpLaunched = false
            receiver.viewModel.connectionState.value = state
            receiver.supportFragmentManager.let({
              HelpBottomSheet().show(it, HelpBottomSheet::class.java.canonicalName)
            })
          }
          is ShowOnboardingEvent -> receiver.supportFragmentManager.let({
            CameraConsentDialogFragment().show(it, CameraConsentDialogFragment::class.java.canonicalName)
          })
          is RegisterSecureWifiServiceEvent -> {
            Timber.d("Wifi-Connection: EVENT: RegisterSecureWifiService")

            // The scanner layout is hidden before the registration starts; the lookup throws if
            // the view is missing.
            receiver.findViewById<ConstraintLayout>(R.id.layout_scanner)!!.visibility = View.GONE
            // Any earlier registration job is cancelled, so only the newest event's registration
            // runs.
            receiver.wifiServiceJob?.cancel()
            receiver.wifiServiceJob = receiver.lifecycleScope.launch(Dispatchers.IO) {
              receiver.registerSecureWifiService(p1)
            }
          }
          is UnregisterWifiEvent -> {
            Timber.d("UiEvent: UnregisterWifi")
            receiver.connection?.unregisterNsdService()
          }
          is ConnectionClosedEvent -> {
            Timber.d("EVENT: Connection closed.")
            // The closing work from ConnectionUiAction runs only when no scanner dialog is
            // showing.
            receiver.reportNonFatalWithDialogProtection(ConnectionUiAction(receiver, 4))
          }
          is CloseAppEvent -> {
            Timber.d("Wifi-Connection: EVENT: CloseApp - cleaning up and waiting for reconnect via onNewIntent")
            // The accessory descriptor, NSD registration and sockets are all released; each step
            // is skipped when its object is null.
            receiver.getWifiState().accessoryFd?.close()
            receiver.connection?.unregisterNsdService()
            receiver.connection?.closeSockets()
          }
          is LandscapeOrientationEvent -> receiver.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
          is PortraitOrientationEvent -> receiver.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
          is ClosedWiredConnectionEvent -> {
            Timber.d("UiEvent: ClosedWiredConnection")
            (receiver.networkState.value as AdbConnection).run {
              try {
                adbJob?.cancel()
              } catch (e: Exception) {
                Timber.d("Error cancelling the ADB job. ${e.message}")
              }
            }
          }
          is ShowSettingsEvent -> {
            val state = receiver.viewModel.connectionState.value!!
            // Same change-and-reassign pattern as for the help prompt: the flag is cleared and the
            // state reassigned before the paired studios list is shown.
            state.showOnboarding = false
            receiver.viewModel.connectionState.value = state
            receiver.supportFragmentManager.let({
              PairedStudiosFragment().show(it, PairedStudiosFragment::class.java.canonicalName)
            })
          }
          is UnsupportedPhoneEvent -> {
            MaterialAlertDialogBuilder(receiver).run {
              setTitle("Phone not supported.")

              val tv = TextView(receiver).apply {
                val message = "\n\nThis device doesn't currently support Camo, but we'd love to add support in future. Please contact support@vendor.example for more information."
                val spannable = SpannableString(message)
                // The span runs from the start of the address through the end of its domain
                // suffix; adding 8, the length of that suffix, makes the end index fall just after
                // it.
                spannable.setSpan(LinkSpan(receiver, 0), message.indexOf("support@"), message.indexOf(".example") + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spannable
                setPadding(20, 10, 20, 10)
                gravity = Gravity.CENTER
                // LinkMovementMethod makes the span clickable inside the TextView.
                movementMethod = LinkMovementMethod.getInstance()

              }
              setView(tv)
              // The dialog cannot be dismissed by back or outside touches; only the Ok button
              // closes it.
              setCancelable(false)
              setPositiveButton("Ok", OkClickListener())
              create().show()
            }
            Timber.e("Phone not supported.")
          }
          is CheckWifiEvent -> {
            val wifiManager = receiver.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // On Wi-Fi only when Wi-Fi is enabled and the active network uses Wi-Fi transport.
            val isOnWifi = if (wifiManager.isWifiEnabled) {
              val connectivityManager = receiver.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
              val activeNetwork = connectivityManager.activeNetwork
              if (activeNetwork != null) {
                connectivityManager.getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
              } else {
                false
              }
            } else {
              false
            }
            if (isOnWifi) {
              // Any existing NSD registration is removed before the scanner opens.
              receiver.connection?.unregisterNsdService()
              receiver.supportFragmentManager.let({
                ScannerDialog().show(it, ScannerDialog::class.java.canonicalName)
              })
            } else {
              // Without Wi-Fi the warning panel is shown and its two buttons get their listeners
              // each time this event arrives.
              receiver.wifiMissingWarningDialog.visibility = View.VISIBLE
              receiver.wifiMissingWarningDialogBtnCancel.setOnClickListener(WifiWarningClickListener(receiver, 0))
              receiver.wifiMissingWarningDialogBtnSettings.setOnClickListener(WifiWarningClickListener(receiver, 1))
            }
          }
          is HideScannerEvent -> {
            try {
              // Only visible ScannerDialog fragments are dismissed; an exception, for example from
              // dismissing after the state was saved, is logged with its stack trace.
              receiver.supportFragmentManager.fragments.forEach { f: Fragment ->
                if (f.isVisible && f is ScannerDialog) {
                  f.dismiss()
                }
              }

            } catch (e: Exception) {
              Timber.e("Error while hiding the scanner ".plus(e.stackTraceToString()))
            }
          }
          is ContactSupportEvent -> {
            receiver.findViewById<ConstraintLayout>(R.id.layout_scanner)!!.visibility = View.GONE
            // Builds a mailto intent whose body is the error text carried by the event.
            val intent = Intent(Intent.ACTION_VIEW).apply {
              data = Uri.parse("mailto:")
              putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
              putExtra(Intent.EXTRA_SUBJECT, "Help connecting with Wi-Fi")
              putExtra(Intent.EXTRA_TEXT, p1.errorEmailBody)
            }
            receiver.startActivity(intent)
          }
          is AppVersionAvailableEvent -> {
            Timber.d("UiEvent: App latest version = ${p1.version}")
            val currentVersionName = receiver.packageManager.getPackageInfo(receiver.packageName, 0).versionName
            // Takes the last dot-separated part of the installed version and the part at the same
            // index of the reported version; for 1.2.34 against 1.2.40, index 2 gives 34 and 40.
            val strCurrent = currentVersionName!!.split(".").toMutableList().last()
            val strLast = p1.version.split(".")[currentVersionName.split(".").size - 1]
            Timber.d("LAST_VERSION: currentBN: $strCurrent")
            Timber.d("LAST_VERSION: lastBN: $strLast")

            // Both parts are compared as integers, so 34 against 40 shows the dialog, while equal
            // or lower reported parts show nothing.
            if (strCurrent.toInt() < strLast.toInt()) {
              // The dialog window fills the screen in both directions.
              val layoutParams = WindowManager.LayoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
              }

              val dialog = ConfirmCancelDialog(receiver, layoutParams)

              val img = ResourcesCompat.getDrawable(receiver.resources, R.drawable.camo_green, null)
              // The drawable is inset by 110 pixels on each side before it becomes the window
              // background.
              val shape = InsetDrawable(img, 110)

              dialog.window!!.setBackgroundDrawable(shape)
              dialog.show()
            }
          }
          is DeleteLogsEvent -> {
            Timber.d("UiEvent: Deleting disposableLogs.")

            // Delete all files from logs directory.
            val filesDir: File = receiver.filesDir
            // Each entry of the log directory is removed recursively, then the directory itself;
            // the result of the last delete is only logged.
            val dirLogs = File(filesDir, "logs_dir")
            if (dirLogs.exists() && dirLogs.isDirectory) {
              // listFiles returns null when the directory cannot be listed, so nothing is deleted
              // in that case.
              dirLogs.listFiles()?.forEach {
                Timber.d("LOGGER: ${it.name} will be DELETED!")

                it.deleteRecursively()
              }

              val result = dirLogs.delete()
              Timber.d("LOGGER: Directory is deleted? $result")
            } else {
              // A missing logs directory, or a file with that name, is left as it is.
              Timber.d("LOGGER: nothing to be deleted.")
            }
          }
        }
    }

    companion object {
        // Read by ConnectionLongClickListener, which so makes sure this class is initialised.
        @JvmField
        val staticMarker = 0
    }
}
