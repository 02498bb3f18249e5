/*
 * Serializable hello packet describing the client, its device, the packet types it supports and
 * the protocol versions it accepts.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class HelloPacket(
	val clientID: String,
	val clientVersion: String,
	val deviceInfo: ProtocolDeviceInfo,
	val compatibilityVersion: Int,
	val packetTypesSupported: List<Int>,
	val deviceReport: DeviceReport,
	val isFree: Boolean,
	val supportedVersions: List<Int>,
) {
	companion object {
		/**
		 * JvmField exposes versionRange to Java as a static field rather than through a companion
		 * getter.
		 */
		@JvmField
		val versionRange: List<Int> = listOf(11)
	}

	/**
	 * Fills in clientID as "android", compatibilityVersion as 10 and isFree as true, so callers
	 * supply only the remaining fields.
	 */
	constructor(clientVersion: String, deviceInfo: ProtocolDeviceInfo, packetTypesSupported: ArrayList<Int>, deviceReport: DeviceReport, supportedVersions: List<Int>) : this(
		"android",
		clientVersion,
		deviceInfo,
		10,
		packetTypesSupported,
		deviceReport,
		true,
		supportedVersions,
	)
}
