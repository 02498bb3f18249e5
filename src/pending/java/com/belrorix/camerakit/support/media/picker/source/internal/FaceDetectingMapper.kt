/*
 * Adds faces to the medias of one camera-roll page, then asks for the next page once the enriched
 * page has been emitted.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

internal class FaceDetectingMapper(
    private val filter: (MediaProcessor.Media) -> Boolean,
    private val faceFinder: FaceFinder,
    private val loadNextPage: () -> Unit,
) : MapFunction<CameraRollResult, EventStream<CameraRollResult>> {

    override fun apply(cameraRollResult: CameraRollResult): EventStream<CameraRollResult> {
        // An empty page passes through unchanged and loadNextPage is not called for it.
        if (cameraRollResult.medias.isEmpty()) {
            return EventStream.just(cameraRollResult)
        }
        // Example: a page of two images that pass the filter and one video gives three singles.
        // The images are resolved through findFaces and WithFaceMapper, and the video is wrapped
        // as a one-item list. The filter must accept only Image.Original medias, because of the
        // cast.
        val transformToMedias = cameraRollResult.medias.map { media: MediaProcessor.Media ->
            if (filter(media)) {
                faceFinder
                    .findFaces(media as MediaProcessor.Media.Image.Original)
                    .flatMap(WithFaceMapper(media))
            } else {
                AsyncSingle.just(listOf(media))
            }
        }

        // The zip waits for every single and combines their lists in page order through
        // ListConcatenator.
        val concatFaces = AsyncSingle.zip(
                transformToMedias,
                ListConcatenator(cameraRollResult)
            )
            .toSource()

        // The completion runs after the combined page is emitted, so the next page is requested
        // only then.
        return SourceBackedStream(concatFaces).andThen(CompletionSource {
            loadNextPage()
            it.onComplete()
        })
    }
}
