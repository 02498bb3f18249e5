/*
 * Camera roll input for a MediaProcessor. Construction runs application setup and prepares shared
 * pieces: a weak Context, an executor dispatcher, a cache and a SourceProvider bound to this
 * source. Each attach builds a fresh config and permission helper. It wires the image, video and
 * mixed queries together with the shared pieces into a TrackMessage and returns the Closeable from
 * connectInput.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.app.Application
import android.content.Context

import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.Source
import com.snapchat.analytics.types.EventBase

import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

class CameraRollMediaSource(
    context: Context,
    executorService: ExecutorService,
    val pageSize: Int
) : Source<MediaProcessor> {
    init {
        ApplicationSetup.setUp(context.applicationContext as Application)
    }

    /**
     * Held weakly so this source does not keep the Context alive. attach and SourceProvider throw
     * IllegalStateException once it has been collected.
     */
    val contextRef = WeakReference(context)
    val dispatcher = ExecutorDispatcher(executorService)
    /**
     * Handed to every CachedFaceFinder that SourceProvider builds.
     */
    val cache = ConcurrentHashMap<Any, Any>()
    val sourceProvider = SourceProvider(this)

    override fun attach(processor: MediaProcessor): Closeable {
        val context = contextRef.get() ?: throw IllegalStateException(
            "Unexpected null reference to the provided Context"
        )
        val cameraRollConfig = CameraRollConfig(x4.c_2())
        // Forces the lazily created shared instance into existence.
        SharedInstances.codecErrorType.value
        val permissionHelper = PermissionHelper(context)
        return processor.connectInput(
            TrackMessage(
                CameraRollImageSource(context, cameraRollConfig, permissionHelper),
                VideoProvider(context, cameraRollConfig, permissionHelper),
                CameraRollMediaQuery(context, cameraRollConfig, permissionHelper),
                sourceProvider,
                dispatcher,
                pageSize
            )
        )
    }

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun logEvent(event: EventBase) {
            // Do nothing.
        }
    }
}
