package app.connection

import app.audio.ReceiverAction
import app.camera.pipeline.FileStreams
import app.camo.dispatch.MultiCaseFunction
import app.connection2.ConnectionType2
import app.connection2.StreamCopyAdapter
import app.tracing.FileStreamSpanData
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.lifecycle.u_2
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status
import io.sentry.V1_2
import io.sentry.a0_2
import io.sentry.instrumentation.file.e_2
import io.sentry.m1_2
import io.sentry.util.g
import timber.log.Timber
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * This class connects via USB (Android Open Accessory).
 */
class UsbAccessoryConnection(
    private val usbManager: UsbManager,
    private val connectionHandler: StreamCopyAdapter,
    private val reporter: ReceiverAction,
    private val callback: MultiCaseFunction
) : u_2 {
    private var accessoryFd: ParcelFileDescriptor? = null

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
        // API 33 and above read the accessory through getAccessoryExtra; older releases use the
        // deprecated getParcelableExtra.
        var accessory: UsbAccessory? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getAccessoryExtra() as UsbAccessory?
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
                errorType = GeneralError.USB_PERMISSION_DENIED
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
            callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.FAILED, errorType = GeneralError.OPEN_ACCESSORY_FAILED))
            return
        }

        if (pfd == null) {
            callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.FAILED, errorType = GeneralError.NULL_PARCEL_FILE_DESCRIPTOR))
            return
        }

        accessoryFd = pfd
        // A descriptor without an underlying file descriptor is reported the same way as a null
        // one.
        if (accessoryFd?.fileDescriptor == null) {
            Timber.d("File descriptor is null!")
            callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.FAILED, errorType = GeneralError.NULL_PARCEL_FILE_DESCRIPTOR))
            return
        }
        // Success is reported before the streams are built and handed to the connection handler.
        callback.invoke(EventType.CONNECTION_ENDED, Data(status = Status.SUCCEEDED))
        val inputDescriptor = accessoryFd!!.fileDescriptor
        val connection = FileStreams.wrapInput(FileInputStream(inputDescriptor), inputDescriptor)
        // Input and output both use the one accessory descriptor.
        val outputDescriptor = accessoryFd!!.fileDescriptor
        var outputConnection = FileOutputStream(outputDescriptor)
        // Wraps the output stream in a traced stream when tracing is enabled
        if (m1_2.c().j().isTracingEnabled()) {
            val parentSpan: a0_2? = if (g.a) m1_2.c().c() else m1_2.c().e()
            // With no parent span, span is null and is passed on as null.
            val span = parentSpan?.k("file.write")
            val options: V1_2 = m1_2.c().j()
            val spanData = FileStreamSpanData(null, span, outputConnection, options, 12)
            outputConnection = e_2(spanData, outputDescriptor)
        }

        // The handler gets the plain input stream and the output, traced or not.
        connectionHandler.invoke(connection, outputConnection, ConnectionType2.TYPE_AOA)
    }

}
