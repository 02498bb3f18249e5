/*
 * Watches the rotation-vector sensor and invokes a callback once the orientation moves more than a
 * threshold angle away from the orientation seen at the first sensor event.
 * notifyOnThresholdExceeded registers a listener and stores a Closeable that unregisters it in an
 * atomic reference. close runs whichever Closeable is current, so calling
 * notifyOnThresholdExceeded again first drops the previous listener. Each event's rotation matrix
 * is remapped and compared with the stored initial matrix through SensorManager.getAngleChange.
 */
package com.belrorix.camerakit.support.widget

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import logging.logWarning
import java.io.Closeable
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class RotationDetector(
    private val sensorManager: SensorManager,
    private val rotationThresholdDegrees: Double = 10.0
) : Closeable {

    private val closeable = AtomicReference<Closeable>(Closeables.EMPTY_CLOSEABLE)

    override fun close() {
        closeable.get().close()
    }

    fun notifyOnThresholdExceeded(callback: () -> Unit) {
        val defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        val sensorRotationMatrix = FloatArray(9)
        val currentRotationMatrix = FloatArray(9)
        val angleChanged = FloatArray(3)
        val initialRotationMatrix = Ref.ObjectRef<FloatArray>()
        val isRotationHandlingActive = Ref.BooleanRef()
        if (defaultSensor == null) {
            logWarning("RotationDetector", "Rotation sensor is not supported by device")
            return
        }
        val sensorEventListener = object : SensorEventListener {
            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
                // no op
            }

            override fun onSensorChanged(event: SensorEvent) {
                // The first event only records the reference orientation. Its angle change against
                // itself is zero and is never tested against the threshold.
                val firstChange = initialRotationMatrix.element == null
                val rotationRadiansThreshold = Math
                    .toRadians(rotationThresholdDegrees).toFloat()
                SensorManager.getRotationMatrixFromVector(sensorRotationMatrix, event.values)
                SensorManager.remapCoordinateSystem(
                    sensorRotationMatrix,
                    SensorManager.AXIS_X,
                    SensorManager.AXIS_Z,
                    currentRotationMatrix
                )
                if (firstChange) {
                    // initial angle
                    initialRotationMatrix.element = currentRotationMatrix.clone()
                }
                // Initial angle is set to zero. Angles update relative to the initial angle.
                SensorManager.getAngleChange(
                    angleChanged, currentRotationMatrix,
                    initialRotationMatrix.element!!
                )
                // A change past the threshold on any of the three angle components, in radians,
                // triggers the callback. With the default of 10 degrees the threshold is about
                // 0.1745 rad, so a 0.2 rad change on one axis fires it.
                if (!firstChange &&
                    (abs(angleChanged[0]) > rotationRadiansThreshold ||
                            abs(angleChanged[1]) > rotationRadiansThreshold ||
                            abs(angleChanged[2]) > rotationRadiansThreshold)
                ) {
                    // The flag blocks events that arrive after close. Calling the callback and
                    // then close unregisters the listener, so the callback runs at most once per
                    // registration.
                    if (isRotationHandlingActive.element) {
                        callback()
                        close()
                    }
                }
            }
        }
        // Releases any listener left from an earlier call before registering a new one.
        close()
        // Sampling period in microseconds
        sensorManager.registerListener(
            sensorEventListener, defaultSensor,
            500000
        )

        // The Closeable checks and clears this flag, so repeated close calls unregister the
        // listener only once.
        isRotationHandlingActive.element = true
        closeable.set(Closeable {
            if (isRotationHandlingActive.element) {
                isRotationHandlingActive.element = false
                sensorManager.unregisterListener(sensorEventListener)
            }
        })
    }
}
