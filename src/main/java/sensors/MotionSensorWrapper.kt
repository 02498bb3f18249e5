package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.landenia.camo.connection.ui.ConnectionUi
import timber.log.Timber

/**
 * The accelerometer of the connection screen. ConnectionUi registers [listener] for [sensor] in
 * onResume and unregisters it in onPause; [sensor] is null on devices without one.
 */
class MotionSensorWrapper(ui: ConnectionUi) {
    val sensorManager: SensorManager = ui.getSystemService(SensorManager::class.java)!!
    val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    /** The last acceleration reported on the x, y and z axes, in m/s². */
    val acceleration = FloatArray(3)

    val listener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // The event's array is reused by the framework, so the values are copied.
            System.arraycopy(event.values, 0, acceleration, 0, 3)
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            Timber.v("Motion sensor accuracy: $accuracy")
        }
    }
}
