/*
 * Loads a bitmap from a URI string with Glide. An empty URI gives EmptyDeferredValue at once. Any
 * other URI wraps decodeBitmap in DeferredValue.fromCallable, so decoding happens only when the
 * deferred value runs it.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context
import android.graphics.Bitmap

import java.util.concurrent.ExecutionException

class GmsBitmapLoader(val context: Context) {
    fun loadBitmapAsync(uri: String, config: BitmapConfig): DeferredValue {
        return when {
            uri.isNotEmpty() -> DeferredValue.fromCallable { decodeBitmap(config, uri) }
            else -> EmptyDeferredValue
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(InterruptedException::class, ExecutionException::class)
    private fun decodeBitmap(
        config: BitmapConfig,
        uri: String
    ): Bitmap {
        // Option g_2 is chosen only when fastDecode is off and quality is not ALLOW_LOW_QUALITY.
        // For example, fastDecode false with ALLOW_LOW_QUALITY picks b.
        val cacheStrategy: q1.m_2 =
            if (!config.fastDecode && config.quality != BitmapQuality.ALLOW_LOW_QUALITY) {
                q1.m_2.g_2
            } else {
                q1.m_2.b
            }
        // The same preferred format is set below under two separate option keys.
        val preferredConfig: h1.a_2 =
            when (config.quality) {
                BitmapQuality.ALLOW_LOW_QUALITY -> h1.a_2.PREFER_RGB_565
                else -> h1.a_2.PREFER_ARGB_8888
            }
        val requestManager: com.bumptech.glide.l_2 = com.bumptech.glide.b_2.c(context)
        val glideRequest: com.bumptech.glide.k_2<Bitmap> =
            ((com.bumptech.glide.k_2<Bitmap>(requestManager.b, requestManager, Bitmap::class.java, requestManager.c)
                .a(com.bumptech.glide.l_2.l)
                .l(q1.m_2.h, cacheStrategy) as com.bumptech.glide.k_2<Bitmap>)
                .l(q1.o_2.f, preferredConfig)
                .l(u1.g.a, preferredConfig) as com.bumptech.glide.k_2<Bitmap>)
                .B(uri)
        // The request loads into a target sized config.width by config.height, and the bitmap is
        // read back from it with get().
        val target = z1.e_2<Bitmap>(config.width, config.height)
        glideRequest.z(target, target, glideRequest, D1.g.b)
        return target.get()
    }
}
