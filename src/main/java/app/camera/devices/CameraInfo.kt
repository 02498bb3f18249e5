/*
 * Holds one camera's description (facing, megapixel text, supported output sizes, torch, focus and
 * exposure capabilities and extra items), with every property fixed at construction. toString
 * turns these into trimmed key: value lines.
 */
package app.camera.devices

import android.util.Size

class CameraInfo(
    val name: String,
    val model: String,
    val facing: Facing,
    val resolutionMp: String,
    val resolutions: ArrayList<Size>,
    val hasTorch: Boolean,
    val additionalInfoText: String,
    val autoFocusSupported: Boolean,
    val manualFocusSupported: Boolean,
    val exposureSupported: Boolean,
    val extras: ArrayList<*>
) {

    override fun toString(): String {

        val position = facing.label
        val resolutionMP = resolutionMp
        // Only the number of resolutions is printed, not the sizes themselves. The model and
        // extras are left out, and hasTorchDimmer is always printed as false.
        val resolutionSize = resolutions.size

        return """
                name: $name
                position: $position
                resMP: $resolutionMP
                resolutionSize: $resolutionSize
                hasTorch: $hasTorch
                hasTorchDimmer: false
                additionalInfoText: $additionalInfoText
                isAutoFocusSupported: $autoFocusSupported
                isManFocusSupported: $manualFocusSupported 
                isExpSupported: $exposureSupported 
            """.trimIndent()
    }
}
