@file:JvmName("MediaProcessors")

package com.belrorix.camerakit

import android.content.Context
import com.belrorix.camerakit.support.media.picker.source.internal.CameraRollMediaSource
import java.util.concurrent.ExecutorService

/**
 * Create a MediaStore backed [Source] of [MediaProcessor] inputs.
 */
fun mediaStoreSourceFor(
    context: Context,
    executorService: ExecutorService,
    pageSize: Int = 15
): Source<MediaProcessor> = CameraRollMediaSource(context, executorService, pageSize)
