/*
 * Runs every camera-roll page through a FaceDetectingMapper bound to the given face finder, with
 * the same filter and next-page callback.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

internal class FaceFinderMapper(
    private val cameraRoll: EventStream<CameraRollResult>,
    private val filter: (MediaProcessor.Media) -> Boolean,
    private val loadNextPage: () -> Unit,
) : MapFunction<FaceFinder, EventStream<CameraRollResult>> {

    override fun apply(faceFinder: FaceFinder): EventStream<CameraRollResult> {
        return cameraRoll.flatMap(
            FaceDetectingMapper(filter, faceFinder, loadNextPage)
        )
    }
}
