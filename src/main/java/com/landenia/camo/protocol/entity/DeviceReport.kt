/*
 * Serializable report of the sending app and device; the secondary constructor fixes sourceType to
 * "camo" and deviceType to "android", so callers supply only the version, model, brand and OS
 * fields.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class DeviceReport(
    val sourceType: String,
    val sourceVersion: String,
    val deviceType: String,
    val deviceModel: String,
    val deviceBrand: String,
    val deviceOSVersion: String
) {
    // sourceType and deviceType are hardcoded
    constructor(
        sourceVersion: String,
        deviceModel: String,
        deviceBrand: String,
        deviceOSVersion: String
    ) : this("camo", sourceVersion, "android", deviceModel, deviceBrand, deviceOSVersion)
}
