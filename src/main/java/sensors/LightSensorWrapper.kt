package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.landenia.camo.connection.ui.ConnectionUi
import timber.log.Timber

/**
 * The ambient light sensor of the connection screen. ConnectionUi registers [listener] for
 * [sensor] in onResume and unregisters it in onPause; [sensor] is null on devices without one.
 */
class LightSensorWrapper(ui: ConnectionUi) {
    val sensorManager: SensorManager = ui.getSystemService(SensorManager::class.java)!!
    val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    /** The last illuminance reported, in lux; NaN until the first reading. */
    @Volatile
    var lux: Float = Float.NaN
        private set

    val listener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            lux = event.values[0]
            Timber.v("Ambient light: $lux lx")
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            Timber.v("Light sensor accuracy: $accuracy")
        }
    }
}
