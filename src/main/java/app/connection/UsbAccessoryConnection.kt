package app.connection

import app.connection2.ConnectJob
import app.connection2.ConnectionType2
import app.ui.ConnectionUiCallback
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.lifecycle.DefaultLifecycleObserver
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status
import io.sentry.Sentry
import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileOutputStream
import timber.log.Timber
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * This class connects via USB (Android Open Accessory).
 */
class UsbAccessoryConnection(
    private val usbManager: UsbManager,
    private val connectionHandler: ConnectJob.StreamCopyer,
    private val reporter: () -> Unit,
    private val callback: ConnectionUiCallback
) : DefaultLifecycleObserver {
    var accessoryFd: ParcelFileDescriptor? = null

    // What UsbDetachReceiver calls when the accessory goes away: the view model closes the session.
    val onDetached: (() -> Unit)? get() = reporter

    init {
        Timber.d("UsbAccessoryConnection created")
        instance = this
    }

    companion object {
        @Volatile
        var instance: UsbAccessoryConnection? = null
    }

    /**
     * Opens the accessory from the intent or the accessory list and hands its streams
     * to the connection handler, reporting the outcome through the callback.
     */
    fun connectAccessory(intent: Intent) {
        // API 33 and above read the accessory through the typed getParcelableExtra; older releases
        // use the deprecated untyped one.
        var accessory: UsbAccessory? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY, UsbAccessory::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
        }
        // The accessory in the intent wins; otherwise the first listed accessory is used, and an
        // empty list gives null.
        if (accessory != null) {
            Timber.d("Using accessory from Intent")
        } else if (usbManager.accessoryList != null) {
            Timber.d("Using accessory from accessoryList")
            accessory = usbManager.accessoryList?.firstOrNull()
        } else {
            Timber.d("Accessory is null")
            accessory = null
        }
        Timber.d("Connecting $accessory")

        val accessoryToConnect = accessory
        // Returns without invoking the callback, so finding no accessory is never reported as a
        // failed connection.
        if (accessoryToConnect == null) {
            Timber.d("No accessory found - skipping, not a connection attempt")
            return
        }

        // Missing permission ends the attempt and is reported as USB_PERMISSION_DENIED.
        if (!usbManager.hasPermission(accessoryToConnect)) {
            Timber.d("No permission for accessory - waiting for user to reconnect USB to trigger system dialog")
            callback.invoke(EventType.CONNECTION_ENDED, Data(
                status = Status.FAILED,
                generalError = GeneralError.USB_PERMISSION_DENIED
            ))
            return
        }

        Timber.d("Opening accessory: $accessoryToConnect")
        var pfd: ParcelFileDescriptor? = null
        try {
            // Only IllegalArgumentException is caught here; any other exception from openAccessory
            // propagates to the caller.
            pfd = usbManager.openAccessory(accessoryToConnect)
        } catch (e: IllegalArgumentException) {
            Timber.d("Could not open accessory. Stacktrace: ${e.stackTraceToString()}")
            callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.FAILED, generalError = GeneralError.OPEN_ACCESSORY_FAILED))
            return
        }

        if (pfd == null) {
            callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.FAILED, generalError = GeneralError.NULL_PARCEL_FILE_DESCRIPTOR))
            return
        }

        accessoryFd = pfd
        // A descriptor without an underlying file descriptor is reported the same way as a null
        // one.
        if (accessoryFd?.fileDescriptor == null) {
            Timber.d("File descriptor is null!")
            callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.FAILED, generalError = GeneralError.NULL_PARCEL_FILE_DESCRIPTOR))
            return
        }
        // Success is reported before the streams are built and handed to the connection handler.
        callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.SUCCEEDED))
        val inputDescriptor = accessoryFd!!.fileDescriptor
        val connection = SentryFileInputStream.Factory.create(FileInputStream(inputDescriptor), inputDescriptor)
        // Input and output both use the one accessory descriptor.
        val outputDescriptor = accessoryFd!!.fileDescriptor
        var outputConnection = FileOutputStream(outputDescriptor)
        // Wraps the output stream in a traced stream when tracing is enabled
        if (Sentry.getCurrentScopes().options.isTracingEnabled) {
            // Sentry's factory starts the "file.write" child of the current transaction (Android)
            // or span; with no parent span, span is null and is passed on as null.
            outputConnection = SentryFileOutputStream.Factory.create(outputConnection, outputDescriptor)
        }

        // The handler gets the plain input stream and the output, traced or not.
        connectionHandler.invoke(connection, outputConnection, ConnectionType2.TYPE_AOA)
    }

}
