/*
 * Serves picker requests for several media items from the device camera roll. subscribeTo picks
 * the image, video or combined query from the requested media types and builds a pager and a
 * Paginator over it. It then feeds the pages through MediaListMapper, an optional face-detection
 * step and ResultMerger, and hands the merged results to the caller's consumer. Each subscription
 * gets its own paginator and, when faces are requested, its own face finder. Any other kind of
 * requirement is only logged.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.util.Log
import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.MediaProcessor.Input.Requirements.MediaType.Images
import com.belrorix.camerakit.MediaProcessor.Input.Requirements.MediaType.Videos
import com.belrorix.camerakit.MediaProcessor.Input.Requirements.MultipleMediaItemsToPickFrom
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

/**
 * [CameraRollMediaSource2] is a [MediaProcessor.Input] implementation which uses Android Media Store to look
 * for media items available on the device.
 *
 * When images with faces are requested, it uses face finders created by [faceFinderFactory] to find them.
 */
internal class CameraRollMediaSource2(
    private val imageProvider: CameraRollImageSource,
    private val videoProvider: VideoProvider,
    private val mediaProvider: CameraRollMediaQuery,
    private val faceFinderFactory: FaceFinderFactory,
    private val scheduler: PickerScheduler,
    private val pageSize: Int
) : MediaProcessor.Input {

    override fun subscribeTo(
        requirements: MediaProcessor.Input.Requirements,
        onResult: Consumer<MediaProcessor.Input.Result>
    ): Closeable {
        return when (requirements) {
            is MultipleMediaItemsToPickFrom -> {
                val mediaTypes = requirements.mediaTypes
                val cameraRollPager = CameraRollPagers.create(
                    when {
                        mediaTypes.size == 1 && mediaTypes.first() is Images -> imageProvider
                        mediaTypes.size == 1 && mediaTypes.first() is Videos -> videoProvider
                        else -> mediaProvider
                    },
                    pageSize
                )
                val paginator = Paginator(
                    pageLoader = cameraRollPager.pageLoader,
                    scheduler = scheduler,
                    onPageLoaded = cameraRollPager.onPageLoaded,
                    onFinished = cameraRollPager.onFinished
                )
                val loadNextPage = LoadNextPage(paginator)
                val transformer = when {
                    // Face detection runs only when Images.WithFace is among the requested types,
                    // and only for items that ImageMediaPredicate accepts; otherwise pages pass
                    // through unchanged.
                    mediaTypes.contains(Images.WithFace) -> applyFaceDetection(loadNextPage, ImageMediaPredicate)
                    else -> faceFreeSource
                }
                // A paginator that is already marked finished yields an empty stream instead of
                // its pages.
                val pages = if (paginator.finished.get()) {
                    Observable.empty()
                } else {
                    paginator.pages.value
                }
                val disposable: o4_2 = ia(
                    pages
                        .a(MediaListMapper(paginator))
                        .a(transformer)
                        .a(emptyResult, ResultMerger(paginator))
                ).a(ResultConsumerAdapter(consumer = onResult))
                // Closing the returned handle calls b() on the subscription handle built above.
                Closeable { disposable.b() }
            }
            else -> {
                // For an unsupported requirement, a warning is logged and a Closeable that does
                // nothing is returned, so this path never calls onResult.
                Log.w("MediaProcessorSource", "$requirements is not supported by media store source.")
                Closeable { }
            }
        }
    }

    // Finds faces for the upstream items accepted by shouldFindFacesFor.
    fun applyFaceDetection(loadNextPage: LoadNextPage, shouldFindFacesFor: (MediaItemBase) -> Boolean): sa {
        // The transformer starts from createFaceFinder each time it is applied, so every stream
        // built from it gets a fresh finder. FaceFinderMapper combines that finder with the
        // upstream items and loadNextPage.
        return sa { upstream ->
            createFaceFinder()
                .a(FaceFinderMapper(_upstream = upstream, shouldFindFacesFor = shouldFindFacesFor, loadNextPage = loadNextPage))
        }
    }

    /**
     * Returns the upstream unchanged; it is used when no face detection is requested.
     */
    private val faceFreeSource = sa {
        it
    }

    /**
     * One shared result with an empty item list and a null second value.
     */
    private val emptyResult = MediaProcessor.Input.Result.WithMediaItemsToPickFrom(emptyList(), null)

    /**
     * Observable.create defers the factory call to each subscription, and the factory runs only
     * while w.a() is false. The new finder is handed on only after a second such check.
     */
    fun createFaceFinder() = Observable.create<FaceFinder> { emitter ->
        val w = emitter as w8
        if (!w.a()) {
            val faceFinder = faceFinderFactory()
            // faceFinder.close() is wrapped and passed to q4_2.b with the emitter before the
            // finder is handed on.
            q4_2.b(w, o4_2.a { faceFinder.close() })

            if (faceFinder != null) {
                if (!w.a()) {
                    w.a.a(faceFinder)
                }
            } else {
                x4_2.a
                val e = NullPointerException("onNext called with a null value. Null values are generally not allowed in 3.x operators and sources.")
                if (!w.a()) {
                    try {
                        w.a.a(e)
                    } finally {
                        q4_2.a(w)
                    }
                } else {
                    kc.a(e)
                }
            }
        }
    }
}
