package com.landenia.camo.connection.framework.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import app.connection.UsbAccessoryConnection
import timber.log.Timber

/**
 * Manifest-registered receiver for USB accessory detach intents.
 *
 * On detach it invokes the detach callback of the currently registered
 * [UsbAccessoryConnection] instance, if any.
 */
class UsbDetachReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("UsbDetachReceiver.onReceive: action=${intent.action}")

        if (intent.action == UsbManager.ACTION_USB_ACCESSORY_DETACHED) {
            Timber.d("UsbDetachReceiver: accessory detached")
            Timber.d("onAccessoryDetachedStatic: accessory detached via manifest receiver")
            // Safe calls make a detach a no-op when no connection instance is registered or it has
            // no detach callback. Other actions are only logged.
            UsbAccessoryConnection.instance?.onDetached?.invoke()
        }
    }
}
