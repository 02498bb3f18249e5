package providers

import android.content.ComponentCallbacks
import app.logging.FileLogger
import device.DeviceUidProvider
import org.koin.android.ext.android.get

/**
 * The lazy providers of [com.landenia.camo.app.CamoApp]: kind 0 takes the [FileLogger] from Koin,
 * any other kind the [DeviceUidProvider].
 */
@Suppress("UNCHECKED_CAST")
class CameraKitProvider<T>(private val component: ComponentCallbacks, private val kind: Int) : () -> T {
    override fun invoke(): T = when (kind) {
        0 -> component.get<FileLogger>()
        else -> component.get<DeviceUidProvider>()
    } as T
}
