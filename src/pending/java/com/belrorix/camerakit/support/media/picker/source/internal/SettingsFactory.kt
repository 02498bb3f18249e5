/*
 * Forwards decode and redecode to the delegate's decode on a decoder that DecoderInitializer
 * builds on first use, so the decoder is created only when first needed.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context

internal class SettingsFactory(val context: Context) : Decoder {

    private val delegate = lazy(DecoderInitializer(this))

    override fun decode(settings: DecodeSettings): DecodedSource {
        return delegate.value.decode(settings)
    }

    override fun redecode(settings: DecodeSettings): DecodedSource {
        return delegate.value.decode(settings)
    }

}
