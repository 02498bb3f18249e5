/*
 * Turns raw camera readings into protocol objects and returns null when nothing should be sent.
 * buildDeviceInfo emits exposure, ISO and torch settings, and buildLensSettings emits a lens
 * position limited to at most 1. Each instance keeps the last values it saw, so calls on one
 * instance share that state.
 */
package app.camera

import com.landenia.camo.protocol.entity.HardwareSettings
import com.landenia.camo.protocol.entity.LensPosition
import com.landenia.camo.protocol.entity.ProtocolCameraSettings
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings

class CameraSettingsBuilder {

    private var lastIso: Int? = null
    private var lastExposureNanos: Long? = null

    fun buildDeviceInfo(
        torchChanged: Boolean,
        exposureNanos: Long?,
        iso: Int?,
        forceApply: Boolean,
        torchIntensity: Float?,
    ): ProtocolDeviceInfo? {
        // exposureNanos and iso must be non-null even when only forceApply is true, since both are
        // read with !! below; exposure goes from nanoseconds to seconds, so 33,333,333 ns becomes
        // about 0.0333.
        val cameraSettings = if (
            (torchChanged && exposureNanos != null && iso != null) || forceApply
        ) {
            if (lastIso == iso && lastExposureNanos == exposureNanos) {
                // Unchanged values are still sent
            }
            lastIso = iso
            lastExposureNanos = exposureNanos
            ProtocolCameraSettings(
                exp = exposureNanos!! / 1_000_000_000f,
                iso = iso!!.toFloat(),
                torchIntensity = torchIntensity,
                exposureBias = 0f,
            )
        } else {
            null
        }
        return cameraSettings?.let {
            ProtocolDeviceInfo(cameraSettings = it)
        }
    }

    /**
     * Last position actually emitted; while it is null the next computed position is always sent.
     */
    private var lastLensPosition: Float? = null

    fun buildLensSettings(
        lensChanged: Boolean,
        focusDistance: Float?,
        minimumFocusDistance: Float?,
    ): ProtocolSettings? {
        // The ratio minimumFocusDistance / focusDistance is capped at 1: 10 over 20 gives 0.5, 10
        // over 5 gives 2 and becomes 1, and a focusDistance of 0 gives Infinity and also becomes
        // 1. A non-positive minimum forces 0, and focusDistance must be non-null here.
        val lensPosition = if (lensChanged && minimumFocusDistance != null) {
            val newPosition = minimumFocusDistance / focusDistance!!
            val result = when {
                minimumFocusDistance <= 0f -> 0f
                newPosition > 1f -> 1f
                else -> newPosition
            }
            val last = lastLensPosition
            // Holds a threshold of 0.08 around the last emitted value: after 0.5 was sent, 0.55
            // returns null and keeps 0.5 stored, while 0.6 is sent and stored.
            if (last == null || result > last + 0.08 || result < last - 0.08) {
                lastLensPosition = result
                result
            } else {
                null
            }
        } else {
            null
        }
        return lensPosition?.let {
            ProtocolSettings(hardwareSettings = HardwareSettings(lensPosition = LensPosition(it)))
        }
    }
}
