/*
 * Declares the data a media processor trades with its inputs. An input's subscribeTo receives a
 * Requirements value and sends Result values to a Consumer, and connectInput attaches that input
 * to the processor. Requirements asks for one item or several to pick from, limited to a non-empty
 * set of MediaType markers. Each Result carries Media values: videos and images referenced by Uri,
 * or an image paired with a Face rectangle. Every value class writes its own equals, hashCode and
 * toString over its constructor properties, and the subscription and the connection each return a
 * Closeable that ends them.
 */
package com.belrorix.camerakit

import android.net.Uri
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

interface MediaProcessor : Processor {

    interface Input {

        sealed class Result {
            /**
             * Produced when the requirements ask for several items; requestMore is optional and
             * null when no further items can be requested.
             */
            class WithMediaItemsToPickFrom(
                val items: List<Media>,
                val requestMore: Runnable? = null
            ) : Result() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    // The exact runtime class is compared, so an instance of another class never
                    // equals this one, even a Result subclass.
                    if (javaClass != other?.javaClass) return false
                    other as WithMediaItemsToPickFrom
                    if (items != other.items) return false
                    // requestMore is compared with its own equals, so two results with equal items
                    // but different Runnable objects differ unless that Runnable defines equality.
                    return requestMore == other.requestMore
                }

                override fun hashCode(): Int {
                    // Combines the same fields equals compares, with a null requestMore counted as
                    // 0, so equal results hash alike.
                    var result = items.hashCode()
                    result = 31 * result + (requestMore?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String =
                    "Result.WithMediaItemsToPickFrom(items=$items, requestMore=$requestMore)"
            }

            /**
             * Produced for SingleMediaItem requirements; equality and hash depend only on item.
             */
            class WithSingleMediaItem(val item: Media) : Result() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as WithSingleMediaItem
                    return item == other.item
                }

                override fun hashCode(): Int = item.hashCode()

                override fun toString(): String = "Result.WithSingleMediaItem(item=$item)"
            }
        }

        sealed class Requirements {
            /**
             * Asks the input for one media item whose kind is among mediaTypes.
             */
            class SingleMediaItem(val mediaTypes: Set<MediaType>) : Requirements() {
                /**
                 * The vararg form copies its arguments into an insertion-ordered mutable set, so
                 * duplicates collapse: SingleMediaItem(AllOriginal, AllOriginal) holds one type.
                 */
                @Suppress("ConvertSecondaryConstructorToPrimary")
                constructor(vararg types: MediaType) : this(types.toMutableSet())

                /**
                 * Runs before the mediaType initializer below because it is declared first. Empty
                 * input fails here with IllegalArgumentException instead of reaching first(),
                 * which would throw NoSuchElementException.
                 */
                init {
                    require(mediaTypes.isNotEmpty()) { "Media types cannot be empty." }
                }

                /**
                 * The first element in set iteration order. For the vararg form this is the first
                 * argument: SingleMediaItem(Images.WithFace, Videos.Original) gives
                 * Images.WithFace.
                 */
                val mediaType: MediaType = mediaTypes.first()

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as SingleMediaItem
                    // Set equality ignores order, so two equal requirements can still expose
                    // different mediaType values.
                    return mediaTypes == other.mediaTypes
                }

                override fun hashCode(): Int = mediaTypes.hashCode()

                override fun toString(): String = "Requirements.SingleMediaItem(mediaTypes=$mediaTypes)"
            }

            /**
             * Like SingleMediaItem but asks for several candidates, answered with
             * WithMediaItemsToPickFrom.
             */
            class MultipleMediaItemsToPickFrom(val mediaTypes: Set<MediaType>) :
                Requirements() {
                @Suppress("ConvertSecondaryConstructorToPrimary")
                constructor(vararg types: MediaType) : this(types.toMutableSet())

                init {
                    require(mediaTypes.isNotEmpty()) { "Media types cannot be empty." }
                }

                /**
                 * Same rule as SingleMediaItem: the first type in iteration order, safe because
                 * init has already rejected an empty set.
                 */
                val mediaType: MediaType = mediaTypes.first()

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as MultipleMediaItemsToPickFrom
                    return mediaTypes == other.mediaTypes
                }

                override fun hashCode(): Int = mediaTypes.hashCode()

                override fun toString(): String =
                    "Requirements.MultipleMediaItemsToPickFrom(mediaTypes=$mediaTypes)"
            }

            /**
             * Every leaf is an object, so each type is a singleton and set membership and equality
             * work by identity.
             */
            sealed class MediaType {
                sealed class Images : MediaType() {
                    object Original : Images()
                    object WithFace : Images()
                }

                sealed class Videos : MediaType() {
                    object Original : Videos()
                }

                object AllOriginal : MediaType()
            }
        }

        /**
         * Subscribe to a set of media items matching [requirements].
         *
         * @param requirements specifies [MediaType]'s and quantity of media items to subscribe to.
         * @param consumer that will receive result of type [Result].
         *
         * @return [Closeable] handle that allows to stop subscription process, if needed.
         */
        fun subscribeTo(requirements: Requirements, consumer: Consumer<Result>): Closeable
    }

    /**
     * Media values returned inside a Result; the Image and Video branches each hold an Original
     * type referenced by Uri.
     */
    sealed class Media {
        sealed class Video : Media() {
            sealed class Original : Video() {
                /**
                 * A video referenced by uri together with its duration in milliseconds; equality
                 * requires both to match.
                 */
                class ByUri(val uri: Uri, val durationInMillis: Long) : Original() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (javaClass != other?.javaClass) return false
                        other as ByUri
                        if (uri != other.uri) return false
                        return durationInMillis == other.durationInMillis
                    }

                    override fun hashCode(): Int {
                        var result = uri.hashCode()
                        result = 31 * result + durationInMillis.hashCode()
                        return result
                    }

                    override fun toString(): String =
                        "Video.Original.ByUri(uri='$uri', durationInMillis=$durationInMillis)"
                }
            }
        }

        sealed class Image : Media() {
            sealed class Original : Image() {
                /**
                 * An image referenced by uri with its width, height and rotation in degrees;
                 * rotationDegrees defaults to 0, and equals compares all four fields.
                 */
                class ByUri(
                    val uri: Uri,
                    val width: Int,
                    val height: Int,
                    val rotationDegrees: Int = 0
                ) : Original() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (javaClass != other?.javaClass) return false
                        other as ByUri
                        if (uri != other.uri) return false
                        if (width != other.width) return false
                        if (height != other.height) return false
                        return rotationDegrees == other.rotationDegrees
                    }

                    override fun hashCode(): Int {
                        var result = uri.hashCode()
                        result = 31 * result + width.hashCode()
                        result = 31 * result + height.hashCode()
                        result = 31 * result + rotationDegrees.hashCode()
                        return result
                    }

                    override fun toString(): String =
                        "Image.Original.ByUri(uri='$uri', width=$width, height=$height, " +
                            "rotationDegrees=$rotationDegrees)"
                }
            }

            /**
             * A rectangle given by x, y, width and height as floats.
             */
            class Face(val x: Float, val y: Float, val width: Float, val height: Float) {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as Face
                    // All four coordinates must match numerically; hashCode combines the same four
                    // values with the 31 multiplier.
                    return x == other.x && y == other.y && width == other.width && height == other.height
                }

                override fun hashCode(): Int {
                    var result = x.hashCode()
                    result = 31 * result + y.hashCode()
                    result = 31 * result + width.hashCode()
                    result = 31 * result + height.hashCode()
                    return result
                }

                override fun toString(): String = "Face(x=$x, y=$y, width=$width, height=$height)"
            }

            /**
             * Pairs an original image with one face; unlike Original it extends Image directly, so
             * a when over Image must handle both branches.
             */
            class WithFace(val image: Original, val face: Face) : Image() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as WithFace
                    // Image equality delegates to the wrapped Original's equals, which compares
                    // Uri and dimensions.
                    if (image != other.image) return false
                    return face == other.face
                }

                override fun hashCode(): Int {
                    var result = image.hashCode()
                    result = 31 * result + face.hashCode()
                    return result
                }

                override fun toString(): String = "Image.WithFace(image=$image, face=$face)"
            }
        }
    }

    /**
     * Connect the given [source] input to this [MediaProcessor].
     *
     * @return [Closeable] handle that allows to stop input processing, if needed.
     */
    fun connectInput(source: Input): Closeable
}
