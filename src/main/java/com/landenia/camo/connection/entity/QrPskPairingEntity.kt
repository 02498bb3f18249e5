package com.landenia.camo.connection.entity

import androidx.annotation.Keep

data class QrPskPairingEntity(
    @Keep
    var compatibilityVersion: Int,

    @Keep
    var pairingID: String,

    @Keep
    var key: String,
)
