/*
 * Serializable wrapper around a mutable list of UDSStudioPairingData that decodes to empty when
 * data is absent.
 */
package com.landenia.camo.connection.usecase

import kotlinx.serialization.Serializable

@Serializable
internal class UDSStudioParingStudioDataList(
    val data: MutableList<UDSStudioPairingData> = mutableListOf(),
)
