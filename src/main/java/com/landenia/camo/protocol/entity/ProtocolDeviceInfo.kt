/*
 * Holds one device's reported state as a kotlinx.serialization data class; every field is nullable
 * with a null default, so a missing key decodes to null.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Nested info and settings types must also be serializable; supportedModes alone permits null
 * entries within its list.
 */
@Serializable
data class ProtocolDeviceInfo(
    val wirelessID: String? = null,
    val supportedFeatures: List<String>? = null,
    val supportedSettings: List<String>? = null,
    val isCurrentlyInUse: Boolean? = null,
    val isBatteryCharging: Boolean? = null,
    val id: String? = null,
    val supportedModes: List<String?>? = null,
    val cameraInfo: ProtocolCameraInfo? = null,
    val microphoneInfo: ProtocolMicrophoneInfo? = null,
    val cameraSettings: ProtocolCameraSettings? = null,
    val batteryLevel: Double? = null,
    val name: String? = null,
    val connectionType: Int? = null,
    val customModeSections: List<CustomModeSection>? = null,
    val supportedBackgroundModes: List<String>? = null,
    val portraitBlurControlSupported: Boolean? = null,
    val simultaneousBgArSupported: Boolean? = null,
    val isFree: Boolean? = null,
    val orientation: String? = null,
)
