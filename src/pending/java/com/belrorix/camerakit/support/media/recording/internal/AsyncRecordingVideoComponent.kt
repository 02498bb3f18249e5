/*
 * Runs a video encoder's enable, start and release steps as completables on a caller-supplied
 * scheduler, all reporting to one shared completion observer. The frame-metrics writer is part of
 * the start pipeline and is finished on release. Its statistics can be read back as a map. Release
 * ends by quitting the handler's looper safely, after messages already due are handled.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler

internal class AsyncRecordingVideoComponent(
    private val recorder: AsyncVideoEncoder,
    private val frameMetrics: TrackWriter,
    observer: AsyncFlow,
    private val handler: Handler,
    loggerConfig: FrameKey
) {
    private val observer: CompletionObserver = observer
    private val logger: Logger2 =
        Logger2("AsyncRecordingVideoComponent", loggerConfig)

    fun setEnabled(scheduler: Scheduler, enabled: Boolean) {
        logger.instance(StopAsyncMessage)
        CompletableFactory.fromAction { recorder.setEnabled(enabled) }
            .subscribeOn(scheduler)
            .subscribe(observer)
    }

    /**
     * Throws when metrics are disabled. Otherwise it returns a new map with three fixed keys, each
     * value read from the writer at call time.
     */
    fun getFrameMetrics(): HashMap<String, DurationStats> {
        if (!frameMetrics.metricsEnabled) {
            throw IllegalStateException(A.f_2.v("frame metrics not enabled"))
        }
        val metrics = HashMap<String, DurationStats>()
        metrics["presentation_time"] = frameMetrics.presentationTimeStats
        metrics["encoder_write_to_muxer"] = frameMetrics.writeToMuxerStats
        metrics["encoder_frame_finished_encoding_time"] = frameMetrics.finishedEncodingStats
        return metrics
    }

    /**
     * Release order is the encoder, then its input surface if one exists, then the track-end task,
     * then the handler's looper.
     */
    fun release() {
        logger.instance(ReleaseMessage)
        recorder.release()
        recorder.inputSurface?.release()
        TaskCompletable(TrackEndAction(frameMetrics))
            .subscribe(observer)
        handler.looper.quitSafely()
    }

    fun startAsync(
        scheduler: Scheduler,
        onStarted: () -> Unit,
        onFinally: () -> Unit,
        onSuccess: () -> Unit
    ) {
        logger.instance(AsyncRunMessage)
        CompletableFactory.merge(
            listOf(
                frameMetrics.createPipeline(),
                TaskCompletable(RecorderStartTask(recorder)),
                CompletableFactory.fromAction { onStarted() }
            )
        )
            .doOnComplete { onSuccess() }
            .doFinally { onFinally() }
            .subscribeOn(scheduler)
            .subscribe(observer)
    }
}
