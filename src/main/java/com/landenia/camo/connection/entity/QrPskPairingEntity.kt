package com.landenia.camo.connection.entity

import androidx.annotation.Keep

data class QrPskPairingEntity(
    @Keep
    var compatibilityVersion: Int,

    @Keep
    var pairingID: String,

    @Keep
    var key: String,

    // The TLS pre-shared key and the Bonjour service name of the pairing session (PskPairingSession).
    @Keep
    var psk: String = "",

    @Keep
    var serviceName: String = "",
)
