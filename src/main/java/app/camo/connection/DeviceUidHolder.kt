/*
 * Keeps a DeviceUidProvider as a property; the Context parameter is not stored.
 */
package app.camo.connection

import android.content.Context
import device.DeviceUidProvider

class DeviceUidHolder(context: Context, val getDeviceUID: DeviceUidProvider)
