/*
 * Defines an adjustments API. A component exposes a Processor, an image processor that checks,
 * applies and removes adjustments and reports each outcome through a Consumer callback rather than
 * a return value. An applied adjustment comes back with a Controller for setting its typed
 * properties, and the sealed Result separates that case from Unavailable. Noop objects answer
 * every call with the negative outcome and return Closeables that do nothing, so a component that
 * overrides nothing still responds.
 */
package com.belrorix.camerakit.adjustments

import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

/**
 * CameraKit Adjustments API
 */
interface AdjustmentsComponent : Closeable {

    /**
     * Something we can adjust
     */
    interface Adjustment {

        /**
         * T only links a property to the type of value that Controller.set accepts, and id is its
         * only runtime content.
         */
        interface Property<T> {
            val id: String
        }

        interface Controller {

            /**
             * Because T is shared, a Property<Float> can only be set with a Float, which is
             * checked at compile time.
             */
            fun <T> set(property: Property<T>, value: T)

            object Noop : Controller {

                // Discards every value.
                override fun <T> set(property: Property<T>, value: T) = Unit
            }
        }

        /**
         * The star projection lets one adjustment hold properties of different value types.
         */
        val properties: Set<Property<*>>
    }

    /**
     * [ImageProcessor] extension for adjustments
     */
    val processor: Processor
        get() = Processor.Noop

    interface Processor : ImageProcessor {

        /**
         * Being sealed, a when over Result is exhaustive with the Applied and Unavailable
         * branches.
         */
        sealed class Result<T : Adjustment> {

            class Applied<T : Adjustment>(val adjustment: T, val controller: Adjustment.Controller) : Result<T>() {

                /**
                 * Type arguments are erased, so equality compares only the adjustment and the
                 * controller.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != javaClass) return false

                    other as Applied<*>

                    if (adjustment != other.adjustment) return false
                    if (controller != other.controller) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = adjustment.hashCode()
                    result = 31 * result + controller.hashCode()
                    return result
                }

                override fun toString(): String = "Applied(adjustment=$adjustment, controller=$controller)"
            }

            /**
             * Carries back the adjustment that was requested, with no controller.
             */
            class Unavailable<T : Adjustment>(val adjustment: T) : Result<T>() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != javaClass) return false

                    other as Unavailable<*>

                    if (adjustment != other.adjustment) return false

                    return true
                }

                override fun hashCode(): Int = adjustment.hashCode()

                override fun toString(): String = "Unavailable(adjustment=$adjustment)"
            }
        }


        /**
         * Checks whether [adjustment] is available.
         */
        fun available(adjustment: Adjustment, consumer: Consumer<Boolean>)

        /**
         * Allow to apply the [adjustment] with all its [Adjustment.Property]s.
         */
        fun <T : Adjustment> apply(adjustment: T, consumer: Consumer<Result<T>> = Consumer { })

        /**
         * Removes the [adjustment].
         */
        fun remove(adjustment: Adjustment, consumer: Consumer<Boolean> = Consumer { })

        //@formatter:off
        object Noop : Processor {

            // Answers false right away on the calling thread.
            override fun available(adjustment: Adjustment, consumer: Consumer<Boolean>) = consumer.accept(false)

            // Wraps the given adjustment in Unavailable, so callers of this object never receive
            // Applied.
            override fun <T : Adjustment> apply(adjustment: T, consumer: Consumer<Result<T>>) =
                consumer.accept(Result.Unavailable(adjustment))

            override fun remove(adjustment: Adjustment, consumer: Consumer<Boolean>) =
                consumer.accept(false)

            // Nothing is connected, so closing the result has no effect.
            override fun connectInput(input: ImageProcessor.Input): Closeable = Closeable { }

            override fun connectOutput(output: ImageProcessor.Output): Closeable = Closeable { }

            override fun observeRequiredCapabilities(
                consumer: Consumer<Set<ImageProcessor.Input.Capability>>
            ): Closeable = Closeable { }
        }
        //@formatter:on
    }

    override fun close()

    //@formatter:off
    object Noop : AdjustmentsComponent {

        // Fixed to Processor.Noop, the same value the interface default returns.
        override val processor: Processor = Processor.Noop

        override fun close() = Unit
    }
    //@formatter:on
}
