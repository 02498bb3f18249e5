/*
 * Builds a new face finder on each call: a LockedFaceFinder using a Glide-backed loader and the
 * owner's dispatcher, wrapped in a CachedFaceFinder over the owner's cache. It throws
 * IllegalStateException if the owner's Context has been collected.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

class SourceProvider(val owner: CameraRollMediaSource) : () -> Any {
    override fun invoke(): Any {
        val context = owner.contextRef.get() ?: throw IllegalStateException(
            "Unexpected null reference to the provided Context"
        )
        val loader = GmsBitmapLoader(context)
        return CachedFaceFinder(
            owner.cache,
            LockedFaceFinder(
                loader,
                SettingsFactory(context.applicationContext),
                owner.dispatcher
            )
        )
    }
}
