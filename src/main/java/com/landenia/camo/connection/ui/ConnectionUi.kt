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
import camera.CameraKitProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.play.core.review.ReviewManagerFactory
import com.landenia.camo.R
import app.delegate.DelegatingCallback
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
import app.ui.binding.FabBarBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging.FileLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.callbacks.ConnectionUiPresenter
import scanner.ScannerDialog
import screen.UiBindingCoroutine
import sensors.LifecycleListener
import sensors.LightSensorWrapper
import sensors.MotionSensorWrapper
import sensors.UiEventListener
import timber.log.Timber
import app.connection2.LazyDependencyProvider
import app.connection.UsbAccessoryConnection
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Calendar

/**
 * Connection screen. It owns the Wi-Fi connection, the reconnect job, the sensors and the
 * receivers, and it registers and unregisters them across the activity lifecycle.
 */
class ConnectionUi : AppCompatActivity(), UiEventListener, LifecycleListener {

    lateinit var rootLayout: ConstraintLayout
    lateinit var contentLayout: ConstraintLayout
    lateinit var primaryButton: MaterialButton
    lateinit var secondaryButton: MaterialButton
    lateinit var statusText: TextView
    lateinit var detailText: TextView
    lateinit var retryButton: MaterialButton
    lateinit var helpButton: MaterialButton
    var connection: PskWifiConnection? = null
    var wifiManager: CameraKitProvider? = null
    var adbEnabled = false
    var reconnectJob: Job? = null
    var cameraSetupJob: Job? = null
    val viewModel: CamoConnectionViewModel by viewModel()
    val fileLogger: FileLogger by inject()
    /**
     * These values are created on first access. Callers cast them to the expected wrapper type, so
     * a mismatch throws ClassCastException at that point.
     */
    private val wifiState = lazy(ConnectionUiAction(this, 5))
    private val connectionMonitor = lazy(ConnectionUiAction(this, 6))
    private val lightSensor = lazy(ConnectionUiAction(this, 0))
    private val motionSensor = lazy(ConnectionUiAction(this, 1))
    private val batteryReceiver = ConnectionBroadcastReceiver(this, 0)
    private val pluggedIn = ConnectionBroadcastReceiver(this, 1)
    /**
     * Starts true. onPause sets it false and onResume sets it back to true; reconnect only
     * relaunches while it is true.
     */
    var inFocus: Boolean = true

    fun getWifiState(): UsbAccessoryConnection {
        return wifiState.value as UsbAccessoryConnection
    }

    // Runs the action only when no scanner dialog is currently showing.
    fun reportNonFatalWithDialogProtection(action: () -> Unit) {
        // With no fragments the loop finds nothing, so the action runs. A ScannerDialog whose
        // dialog is null counts as not showing.
        val fragments = this.supportFragmentManager.fragments
        var inDialog = false
        for (next in fragments) {
            if (next is ScannerDialog) {
                // This is overwritten on each match, so the last ScannerDialog in the list
                // decides.
                inDialog = next.dialog?.isShowing == true
            }
        }
        if (!inDialog) {
            action.invoke()
        }
    }

    fun reconnect() {
        viewModel.connectionState.clear()
        Timber.d("Wifi-Connection: EVENT: ConnectionClosed")
        // State is cleared and sockets are closed even when out of focus. Only the restart is
        // skipped.
        this.connection?.closeSockets()
        if (this.inFocus) {
            Timber.d("App is in focus.")
            // The previous job is cancelled first, so at most one restart coroutine stays tracked.
            this.reconnectJob?.cancel()
            this.reconnectJob = lifecycleScope.launch(
                Dispatchers.IO,
                block = RestartConnectionCoroutine(this, null)
            )
            return
        }
        Timber.d("App is not in focus, therefore will not try to reconnect.")
    }

    fun updateMargins() {
        val margin = this.findViewById<LinearLayout>(R.id.side_button_bar)!!
        val layoutParams = margin.getLayoutParams() as CoordinatorLayout.LayoutParams
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setMarginEnd takes raw pixels, so 16 and 80 are not scaled by display density.
            layoutParams.setMarginEnd(16)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMarginEnd(80)
        }
        // The params must be set back for the new margin to take effect. Undefined orientations
        // leave the margin unchanged.
        margin.setLayoutParams(layoutParams)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.updateMargins()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that views are inflated with it.
        this.setTheme(R.style.Theme_MaterialComponents_NoActionBar)
        super.onCreate(savedInstanceState)
        Timber.d("Activity created!")
        adbEnabled = Settings.Secure.getInt(
            this.getContentResolver(),
            Settings.Global.ADB_ENABLED,
            0) == 1
        // This draws edge to edge behind the system bars. Margins for the side bar are adjusted in
        // updateMargins.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val setFlags = this.getWindow()
        setFlags.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        ConnectionUiPresenter(this, ConnectionCallback(this, 3))
        viewModel.cameraKitProvider.initialize()
        val inflater = this.getLayoutInflater()
        val rootView = this.findViewById<ViewGroup>(android.R.id.content)
        // attachToParent is true, so the layout is already under android.R.id.content. The
        // findViewById calls below depend on this.
        val binding = FabBarBinding.inflate(inflater, rootView, true)
        val model = viewModel
        val uiProvider = LazyDependencyProvider(this, binding, model, this::onUiEvent)
        binding.setLifecycleOwner(this)
        binding.setViewModel(model)
        lifecycleScope.launch(block = UiBindingCoroutine(uiProvider, null))
        this.rootLayout = this.findViewById(R.id.connection_state_ui)!!
        this.contentLayout = this.findViewById(R.id.setup_panels)!!
        this.primaryButton = this.findViewById(R.id.primary_button)!!
        this.secondaryButton = this.findViewById(R.id.secondary_button)!!
        this.statusText = this.findViewById(R.id.status_text)!!
        this.detailText = this.findViewById(R.id.detail_text)!!
        this.retryButton = this.findViewById(R.id.retry_button)!!
        this.helpButton = this.findViewById(R.id.help_button)!!
        val prefs = viewModel.appStorage.prefs
        // The counter goes up once per onCreate. After ten creations the review check in onResume
        // can pass.
        val sessionsCount = prefs.getInt("sessions_count_key", 0) + 1
        prefs.edit().putInt("sessions_count_key", sessionsCount).apply()
        // Listeners are tied to this activity's lifecycle. Results are delivered only while it is
        // at least STARTED.
        this.getSupportFragmentManager().setFragmentResultListener("scanner_ui_is_closed", this, ConnectionResultListener(this, 0))
        supportFragmentManager.setFragmentResultListener("on_onboarding_ui_closed_connection_ui_request_key", this, ConnectionResultListener(this, 1))
        supportFragmentManager.setFragmentResultListener("on_help_ui_closed_ui_request_key", this, ConnectionResultListener(this, 2))
        supportFragmentManager.setFragmentResultListener("on_settings_ui_closed_ui_request_key", this, ConnectionResultListener(this, 3))
        getSupportFragmentManager().setFragmentResultListener("on_paired_studio_deleted", this, ConnectionResultListener(this, 4))
        getSupportFragmentManager().setFragmentResultListener("on_settings_closed", this, ConnectionResultListener(this, 5))
        getSupportFragmentManager().setFragmentResultListener("on_help_ui_closed_ui_request_key", this, ConnectionResultListener(this, 6))
        val application = this.findViewById<FloatingActionButton>(R.id.help_panel)!!
        application.setOnLongClickListener(ConnectionLongClickListener(this))
        // BATTERY_CHANGED is sticky, so the receiver gets the current state right after
        // registration. It is unregistered in onDestroy.
        this.registerReceiver(batteryReceiver, IntentFilter("android.intent.action.BATTERY_CHANGED"))
        // ShortcutManager exists only from API 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val mailUri = Uri.parse("mailto:")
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
            lifecycleScope.launch(block = ReplaceShortcutsCoroutine(shortcutManager, shortcut, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("Activity destroyed!")
        unregisterReceiver(batteryReceiver)
        val model = viewModel
        // This is not launched in lifecycleScope, which is already cancelled once the activity is
        // destroyed.
        model.launch(Dispatchers.IO, block = ResetSessionCoroutine(model, null))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent called with action: ${intent?.action}")
        // Null intents are ignored. Non-null ones are handled in a delayed coroutine instead of
        // inline.
        if (intent != null) {
            lifecycleScope.launch(block = DelayedConnectionIntentTask(this, intent, null))
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("Activity paused!")
        // Cleared first so that a connection close during pause does not start a reconnect.
        inFocus = false
        viewModel.onAppPaused()
        val motion = motionSensor.value as MotionSensorWrapper
        if (motion.sensor != null) {
            motion.sensorManager.unregisterListener(motion.listener)
        }
        val light = lightSensor.value as LightSensorWrapper
        if (light.sensor != null) {
            light.sensorManager.unregisterListener(light.listener)
        }
        // This pairs with registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(pluggedIn)
        if (!fileLogger.flag) {
            val logger = fileLogger
            try {
                logger.logWriter.flush()
                // Close failures are ignored so that pause always completes.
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
        // Append mode, so each resume continues the same log file.
        logger.logStream = FileOutputStream(logger.logFile, true)
        logger.logWriter = OutputStreamWriter(logger.logStream)
        val sessionLogger = fileLogger
        val context = sessionLogger.context
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val userId = sessionLogger.userIdProvider.getUserId()
            val header = """
                ==================New Session==================
                Camo Version: ${packageInfo.versionName}
                Started at: ${sessionLogger.dateFormat.format(Calendar.getInstance().time)}
                User Id: $userId
                Version Name = ${sessionLogger.versionName}

            """.trimIndent()
            sessionLogger.logWriter.append(header)
            // Closing flushes the header to the file. The stream is then reopened in append mode
            // so later writes follow it.
            sessionLogger.logWriter.close()
            sessionLogger.logStream = FileOutputStream(sessionLogger.logFile, true)
            sessionLogger.logWriter = OutputStreamWriter(sessionLogger.logStream)
        } catch (e: IOException) {
        }
        val light = lightSensor.value as LightSensorWrapper
        val lightSource = light.sensor
        if (lightSource != null) {
            // Only registered when the device has the sensor. onPause skips unregistering in the
            // same case.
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
        // Resume continues either directly or through the review flow callback.
        val continueResume = ConnectionUiAction(this, 2)
        // Ask for an in-app review once enough sessions have been recorded.
        if (viewModel.sessionStorage.prefs.getInt("sessions_count_key", 0) >= 10 && viewModel.appReviewState.canRequest()) {
            val reviewManager = ReviewManagerFactory.create(applicationContext ?: this)
            val request = reviewManager.requestReviewFlow()
            // The continuation is handed to the completion callback instead of being invoked here.
            request.addOnCompleteListener(DelegatingCallback(reviewManager, this, continueResume, 4))
        } else {
            Timber.d("AppReview Flow has not started due to small number of app sessions created. Normal app flow resume.")
            continueResume.invoke()
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.d("Activity stopped!")
    }
}
