/*
 * Implements one Consumer whose behavior is fixed at construction by an integer kind, so a single
 * class serves many event sinks. Kinds 0 and 7 log a Throwable, and kinds 1 to 5 and 8 to 10 log
 * fixed messages. Kinds 6 and 11 rethrow, 6 inside WrappedException. Kinds 12 to 23 pass the value
 * to the imported a functions. Every other kind only checks the value's type.
 */
package app.camera

import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.internal.b01
import com.belrorix.camerakit.internal.bw3
import com.belrorix.camerakit.internal.cw3
import com.belrorix.camerakit.internal.oe1
import com.belrorix.camerakit.internal.r70
import com.belrorix.camerakit.internal.uc1
import com.belrorix.camerakit.lenses.LensesComponent
import timber.log.Timber
import app.camera.pipeline.WrappedException

/**
 * A value of the wrong type throws ClassCastException, and null throws NullPointerException, in
 * each branch that casts to a non-null type.
 */
class EventConsumer(private val kind: Int) : Consumer<Any?> { //A consumer class to handle events

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                // The message carries embedded newlines and indentation, and trimIndent strips the
                // common leading whitespace and the blank first and last lines before logging.
                val e = value as Throwable
                Timber.e(
                    ("\n                Error while creating cameraKitSession for Stream. \n                Message: " +
                            "${e.message}\n                StackTrace: ${e.stackTraceToString()}\n            ").trimIndent()
                )
            }
            1 -> Timber.d("Basic portrait has been applied successfully")
            2 -> Timber.d("Clearing lenses successfully")
            3 -> Timber.d("Clearing lenses successfully")
            4 -> Timber.d("Clearing lenses successfully")
            5 -> Timber.d("Clearing lenses successfully")
            6 -> {
                // The cast admits null, but !! then throws NullPointerException before any
                // WrappedException is built.
                val e = value as Throwable?
                throw WrappedException(e!!)
            }
            7 -> {
                val e = value as Throwable
                Timber.d("SnapTestTag: error: ${e.message}")
            }
            8 -> Timber.d("Clearing lenses successfully")
            9 -> Timber.d("Basic portrait has been applied successfully")
            10 -> Timber.d("Clearing lenses successfully")
            // Rethrows the received Throwable unchanged, so the failure reaches whoever called
            // accept.
            11 -> throw value as Throwable
            12 -> b01.a(value as LensesComponent.Processor.Configuration)
            13 -> b01.a(value as LensesComponent.Carousel.Configuration)
            14 -> b01.a(value as LensesComponent.Hints.Configuration)
            15 -> b01.a(value as LensesComponent.LoadingOverlay.Configuration)
            16 -> b01.a(value as LensesComponent.MediaPicker.Configuration)
            17 -> b01.a(value as LensesComponent.Cache.Configuration)
            18 -> b01.a(value as LensesComponent.HttpHandler.Configuration)
            19 -> bw3.a(value as AudioProcessor.Input.Frame)
            20 -> cw3.a(value as AudioProcessor.Input.Frame)
            21 -> oe1.a(value as Throwable)
            // The only forwarding branch without a cast: any value, null included, reaches r70.a
            // as it is.
            22 -> r70.a(value)
            23 -> uc1.a(value as LensesComponent.Builder)
            24 -> value as Boolean // Audio.adjust's default consumer: ignores the result
            25 -> value as Boolean // a default consumer of Carousel (activate/deactivate): ignores the result
            26 -> value as Boolean // a default consumer of Carousel (activate/deactivate): ignores the result
            27 -> value as Boolean // Preferences.clear's default consumer: ignores the result
            28 -> value as LensesComponent.Prefetcher.Status // Prefetcher.observe's default consumer
            else -> value as Boolean // Prefetcher.run's default consumer: ignores the result
        }
    }
}
