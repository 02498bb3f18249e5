/*
 * Serializable hello packet that differs from HelloPacket by having no compatibilityVersion or
 * supportedVersions fields.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class HelloPacket2(
	val clientID: String,
	val clientVersion: String,
	val deviceInfo: ProtocolDeviceInfo,
	val packetTypesSupported: List<Int>,
	val deviceReport: DeviceReport,
	val isFree: Boolean,
) {
	/**
	 * Fixes clientID to "android" and isFree to true, and takes every other field from the caller.
	 */
	constructor(clientVersion: String, deviceInfo: ProtocolDeviceInfo, packetTypesSupported: ArrayList<Int>, deviceReport: DeviceReport) : this(
		"android",
		clientVersion,
		deviceInfo,
		packetTypesSupported,
		deviceReport,
		true,
	)
}
