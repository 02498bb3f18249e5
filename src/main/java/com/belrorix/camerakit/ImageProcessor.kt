/*
 * Defines the contract for a frame processor. Callers connect an Input and Outputs, and each
 * connection returns a Closeable that undoes it. Callers can also observe which input capabilities
 * the processor requires. Inputs expose size, rotation, facing and field of view, and hand out
 * Frames through readFrame once attached to a GL texture. Outputs hand out Frames through
 * writeFrame. Options are immutable values compared by content, and graphics errors are reported
 * as the unchecked Failure.Graphics.
 */
package com.belrorix.camerakit

import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.Surface
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

interface ImageProcessor : Processor {

    fun connectInput(input: Input): Closeable

    /**
     * The default drops the options and delegates to the single-argument overload, so options take
     * effect only where an implementation overrides this.
     */
    fun connectInput(input: Input, options: Set<Input.Option>): Closeable = connectInput(input)

    fun connectOutput(output: Output): Closeable

    /**
     * As with inputs, output options are ignored unless an implementation overrides this overload.
     */
    fun connectOutput(output: Output, options: Set<Output.Option>): Closeable = connectOutput(output)

    fun observeRequiredCapabilities(consumer: Consumer<Set<Input.Capability>>): Closeable

    interface Input {

        enum class Capability {
            SURFACE_TRACKING
        }

        sealed class Option {
            object MirrorFramesHorizontally : Option()
            object MirrorFramesVertically : Option()
            sealed class Crop : Option() {
                class Center(
                    val aspectRatioNumerator: Int,
                    val aspectRatioDenominator: Int
                ) : Crop() {

                    /**
                     * Both terms must be positive, so Center(0, 1) or Center(4, -3) throws
                     * IllegalArgumentException at construction.
                     */
                    init {
                        if (aspectRatioNumerator <= 0 || aspectRatioDenominator <= 0) {
                            throw IllegalArgumentException(
                                "Invalid aspect ratio $aspectRatioNumerator/$aspectRatioDenominator."
                            )
                        }
                    }

                    /**
                     * Equality compares the exact numerator and denominator, not the reduced
                     * ratio. Center(4, 3) and Center(8, 6) are therefore different options, for
                     * example as members of a Set.
                     */
                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (javaClass != other?.javaClass) return false
                        other as Center
                        if (aspectRatioNumerator != other.aspectRatioNumerator) return false
                        return aspectRatioDenominator == other.aspectRatioDenominator
                    }

                    /**
                     * Consistent with equals: Center(4, 3) hashes to 4 * 31 + 3 = 127.
                     */
                    override fun hashCode(): Int {
                        val result = aspectRatioNumerator.hashCode() * 31
                        return aspectRatioDenominator.hashCode() + result
                    }

                    override fun toString(): String =
                        "Input.Option.Crop.Center(aspectRatio=$aspectRatioNumerator/$aspectRatioDenominator)"
                }
            }
        }

        interface Frame {
            val timestamp: Long
            val transformationMatrix: FloatArray
            val horizontalFieldOfView: Float
            val verticalFieldOfView: Float

            fun recycle()
        }

        interface Pausable : Input, Closeable {

            fun pause()

            fun resume()
        }

        abstract class BackedBySurfaceTexture(open val surfaceTexture: SurfaceTexture) : Input

        val facingFront: Boolean
        val rotationDegrees: Int
        val width: Int
        val height: Int

        fun attachToGlContext(textureId: Int)

        fun subscribeTo(consumer: Consumer<Input>): Closeable

        fun detachFromGlContext()

        fun readFrame(): Frame

        companion object
    }

    interface Output {

        enum class Purpose {
            PREVIEW, RECORDING, SNAPSHOT
        }

        sealed class Option {
            object IgnoreDeviceRotation : Option()
            class ClearOnDisconnect(val color: Int = Color.BLACK) : Option() {

                /**
                 * Two ClearOnDisconnect options are equal when their colors match, and hashCode
                 * returns the color itself. Two default instances are therefore interchangeable.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as ClearOnDisconnect
                    return color == other.color
                }

                override fun hashCode(): Int = color

                override fun toString(): String = "ClearOnDisconnect(color=$color)"
            }
        }

        interface Frame {
            val timestamp: Long

            fun recycle()
        }

        abstract class BackedBySurfaceTexture(open val surfaceTexture: SurfaceTexture, override val purpose: Purpose) : Output

        abstract class BackedBySurface(open val surface: Surface, override val purpose: Purpose) : Output

        val purpose: Purpose
        /**
         * Implementations that don't override this report Integer.MIN_VALUE, the same default the
         * companion factory functions pass in.
         */
        val rotationDegrees: Int
            get() = Integer.MIN_VALUE

        fun writeFrame(): Frame

        companion object
    }

    /**
     * Extends RuntimeException, so implementations can throw it through these interfaces without
     * declaring it.
     */
    sealed class Failure(message: String?, cause: Throwable?) : RuntimeException(message, cause) {

        class Graphics(message: String? = null, cause: Throwable? = null) : Failure(message, cause)
    }
}
