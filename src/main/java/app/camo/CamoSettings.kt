package app.camo

import android.graphics.PointF
import android.util.Size
import app.settings.ExposureSetting
import app.settings.WhiteBalanceSetting

/**
 * Immutable settings snapshot; the with* helpers return modified copies and leave this instance
 * unchanged.
 */
data class CamoSettings(
    val studioName: String? = null,
    //specifies the resolution when in unrotated mode
    val resolution: Size,
    //specifies the ID of the cued camera
    val cameraId: String,
    val isTorchEnabled: Boolean,
    val isWatermarkEnabled: Boolean,
    var filter: String?,
    val isMirrorVideoEnabled: Boolean,
    val rotation: Float,        //A rotation angle in degree
    val scale: Float,           //a scale factor
    val panOrigin: PointF,      //the point which should be the center of the panned image
    val focusPointOfInterest: PointF?,  //the point of interest for focus
    val shouldPointOfInterestBeCentered: Boolean, //true when focusPointOfInterest should not be interpreted
    val focusLensPosition: Float?,      //is used to set the focus lens distance
    val isLensPotentiallyCentered: Boolean, //true when focusLensPosition should not be interpreted
    val exposure: ExposureSetting?,    //used to determine exposure of the camera
    val isExposureShown: Boolean,    //true when exposure should not be interpreted
    val whiteBalance: WhiteBalanceSetting?,
    val hue: Float?,                    //The rotation of hue
    val brightness: Float,              //The brightness value
    val contrast: Float,                //a contrast value
    val saturation: Float,              //used for color saturation
    val gamma: Float?,                  //Gamma value
    val sharpness: Float,               //sharpness
    val protocolScreenCurtain: Int,
    val screenCurtain: Boolean = false,
    val isRotationDisabled: Boolean = false,    //Disables rotation of the phone
    val isBackCamera: Boolean? = null,
    val isAudioEnabled: Boolean?,
    val microphoneId: Int? = null,
    val framesPerPacket: Int? = null,
    val autofocus: Boolean = true,
    val customModeId: String? = null,
    var isLensesEnabled: Boolean? = null,
    var mainLensesGroupIds: List<String>? = null,
    val additionalLenses: List<String>? = null,
    val additionalLensGroupIds: List<String>? = null,
    val preferredAudioCodec: String? = null,
    val supportedPacketTypes: List<Int>? = null,

    val effectMode: String? = null,
    val isVideoPaused: Boolean = false,

    val desiredFPS: Int,

    val isAudioUpdateNeeded: Boolean = true,

    val isProcessingNeededByThePhone: Boolean = true,

    val cleanFrameIsNeeded: Boolean = false,

    val isPreviewVisible: Boolean = true,

    val hasLicense: Boolean = false,

    val isVideoSleeping: Boolean = false,

    val isRotated: Boolean = false,

    val audioSource: String? = null,

    val isFocusCentered: Boolean = false,

    // Picture settings the video controller's program applies; the studio's Settings packet
    // carries none of them yet, so they stay at their neutral values.
    val colorFilter: String? = null,   // a named colour filter, null for none
    val vignette: Float? = null,       // vignette strength from 0 to 1, null for none
    val fillMode: String? = null,      // "fill" crops the frame to fill the output, else it fits

    val isPreviewForced: Boolean = false,  // draws the preview even when the studio hides it
    val isStreamActive: Boolean = false,   // the video stream is already running
    val turnOffCurtain: Boolean = false,   // the curtain loop switched the curtain off (CurtainStateLoop)
) {
    /**
     * The video size oriented like the view: the larger side across when [isLandscape], else
     * upright. For example 1920x1080 gives 1920x1080 for a landscape view and 1080x1920 otherwise.
     */
    fun outputSize(isLandscape: Boolean): Size {
        val larger = maxOf(resolution.width, resolution.height)
        val smaller = minOf(resolution.width, resolution.height)
        return if (isLandscape) Size(larger, smaller) else Size(smaller, larger)
    }

    // Only forces hasAudioChanged back to true; every other field is carried over unchanged.
    fun withDefaults(): CamoSettings {
        return this.copy(
            isAudioUpdateNeeded = true,
        )
    }
    
    fun withVideoPaused(isVideoPaused: Boolean): CamoSettings {
        return this.copy(
            isVideoPaused = isVideoPaused,
        )
    }
    
    // The studio stopped the stream (Sleep, Pause): the next start sets the audio up again and no
    // clean frame is owed.
    fun stopped(): CamoSettings {
        return this.copy(
            isAudioUpdateNeeded = true,
            cleanFrameIsNeeded = false,
        )
    }

    fun withAwake(awake: Boolean): CamoSettings {
        return this.copy(
            isVideoSleeping = !awake,
        )
    }

    fun withScreenCurtain(screenCurtain: Boolean): CamoSettings {
        return this.copy(
            screenCurtain = screenCurtain,
        )
    }

    // Only clears cleanFrameIsNeeded; other flags, including hasAudioChanged, are kept.
    fun withDefaultFlags(): CamoSettings {
        return this.copy(
            cleanFrameIsNeeded = false
        )
    }

    // only rotations of 0, 90 and 180 degrees (either direction) are supported
    fun getRotatedResolution(unrotated: Boolean): Size {
        //0 and 180 casess
        return if(rotation == 0f || rotation == -180f || rotation == 180f) {
            // At 0 or ±180 degrees the stored size is already unrotated, e.g. 1920x1080 stays
            // 1920x1080, or becomes 1080x1920 when unrotated is false.
            if(unrotated) resolution else Size(resolution.height, resolution.width)
        }
        else if(rotation == 90f || rotation == -90f) {
            // At ±90 degrees the swap is inverted: unrotated true turns 1920x1080 into 1080x1920.
            if(unrotated) Size(resolution.height, resolution.width) else resolution
        }
        else {
            // Exact float comparison, so 270, 45 or 90.0001 all end up here and throw.
            throw RuntimeException("rotation of ${rotation} not supported!")
        }
    }

    companion object
}
