/*
 * Lazily builds the key-frame request log text, prefixed with the owning encoder's log tag.
 */
package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

class KeyFrameRequestMessage(private val owner: BaseAsyncEncoder) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return "[${owner.logTag()}] request key frame!"
    }
}
