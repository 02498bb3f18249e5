/*
 * Declares the public surface of a lens feature: a closeable component that exposes a carousel,
 * preferences, a prefetcher, a repository, a processor and audio control. Each of these six parts
 * has a default getter that returns a shared Noop object, so a component that overrides nothing
 * still answers calls. Those Noop objects do nothing, or report false or None at once. The
 * component is assembled through the Builder, which hands each part's mutable Configuration to a
 * caller-supplied Consumer and then produces the component with build(). Results come back through
 * Consumer callbacks rather than return values. Observe-style methods return a Closeable that
 * stops the subscription, and the nested value classes hand-write equals, hashCode and toString
 * over their fields.
 */
package com.belrorix.camerakit.lenses

import android.graphics.RectF
import android.view.ViewStub
import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.LocationProcessor
import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.SafeRenderAreaProcessor
import com.belrorix.camerakit.UserProcessor
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.internal.HttpHandlerException
import defaults.LegalProcessorSource
import java.io.Closeable
import java.util.LinkedHashSet
import java.util.concurrent.Callable

/**
 * Extending both AutoCloseable and Closeable lets the component be used with Kotlin's use { } and
 * Java try-with-resources. The redeclared close() is a single abstract method that satisfies both
 * supertypes.
 */
interface LensesComponent :
    AutoCloseable,
    Closeable {

    /**
     * The getters for the six parts return singleton Noop objects rather than storing state. An
     * implementation can override only the parts it supports, and calls on the rest fall through
     * to code that does nothing or reports false or None instead of throwing.
     */
    val carousel: Carousel
        get() = Carousel.Noop
    val preferences: Preferences
        get() = Preferences.Noop
    val prefetcher: Prefetcher
        get() = Prefetcher.Noop
    val repository: Repository
        get() = Repository.Noop
    val processor: Processor
        get() = Processor.Noop
    val audio: Audio
        get() = Audio.Noop

    override fun close()

    /**
     * Every method returns the Builder for chaining, and build() ends the chain. The configure
     * methods take a Consumer that receives the Configuration object for that part, so the caller
     * sets properties inside the lambda instead of constructing the configuration.
     */
    interface Builder {

        fun configureCache(consumer: Consumer<Cache.Configuration>): Builder
        fun attachWidgetsTo(placeholder: ViewStub): Builder
        fun configureLoadingOverlay(consumer: Consumer<LoadingOverlay.Configuration>): Builder
        fun configureProcessor(consumer: Consumer<Processor.Configuration>): Builder
        fun dispatchTouchEventsTo(view: android.view.View): Builder
        fun configureCarousel(consumer: Consumer<Carousel.Configuration>): Builder
        fun configureHints(consumer: Consumer<Hints.Configuration>): Builder
        fun configureMediaPicker(consumer: Consumer<MediaPicker.Configuration>): Builder
        fun configureHttpHandler(consumer: Consumer<HttpHandler.Configuration>): Builder
        fun remoteApiServiceFactory(factory: RemoteApiService.Factory): Builder
        fun build(): LensesComponent
    }

    /**
     * observe keeps delivering results until the returned Closeable is closed. get delivers a
     * result without handing back a handle.
     */
    interface Repository {

        /**
         * Observes results matching the query criteria
         */
        fun observe(criteria: QueryCriteria, consumer: Consumer<Result>): Closeable

        /**
         * Gets the query criteria result once
         */
        fun get(criteria: QueryCriteria, consumer: Consumer<Result>)

        /**
         * The class is sealed, so Available and ById are the only criteria and a when over them
         * can list every case.
         */
        sealed class QueryCriteria {

            /**
             * Queries the lenses available in the given group ids
             */
            class Available(val groupIds: Set<String>) : QueryCriteria() {

                /**
                 * The varargs are copied into a LinkedHashSet, so duplicates collapse and
                 * first-seen order is kept. For example, Available("a", "b", "a") holds the set
                 * [a, b].
                 */
                constructor(vararg groupIds: String) : this(LinkedHashSet(listOf(*groupIds)))

                /**
                 * The same equality pattern recurs in the value classes below. It returns true on
                 * identity, then requires the exact same runtime class, a check that also rejects
                 * null, then smart-casts and compares each field. Because groupIds is a Set,
                 * Available("a", "b") equals Available("b", "a"), and the set's hashCode is
                 * order-independent, so hashes agree as well.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != Available::class.java) return false
                    other as Available
                    if (groupIds != other.groupIds) return false
                    return true
                }

                override fun hashCode(): Int {
                    return groupIds.hashCode()
                }

                override fun toString(): String {
                    return "Available(groupIds=$groupIds)"
                }
            }

            /**
             * Queries a lens by its id within a group
             */
            class ById(val id: String, val groupId: String) : QueryCriteria() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != ById::class.java) return false
                    other as ById
                    if (id != other.id) return false
                    if (groupId != other.groupId) return false
                    return true
                }

                override fun hashCode(): Int {
                    // The hash folds id and then groupId with the multiplier 31, matching the
                    // fields equals checks. Equal criteria therefore land in the same hash bucket.
                    var result = id.hashCode()
                    result = 31 * result + groupId.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "ById(id='$id', groupId='$groupId')"
                }
            }
        }

        /**
         * A query yields either Some with at least one lens, or None. An empty result is never
         * expressed as an empty Some.
         */
        sealed class Result {

            class Some(val lenses: List<Lens>) : Result() {

                init {
                    // check throws IllegalStateException on an empty list. A caller with zero
                    // lenses must pass Result.None instead of constructing Some.
                    check(lenses.isNotEmpty()) { "Provided lenses list is empty" }
                }

                /**
                 * Wraps a single lens in a one-element list, so the non-empty check always passes
                 * for this constructor.
                 */
                constructor(lens: Lens) : this(listOf(lens))

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != Some::class.java) return false
                    other as Some
                    // List equality is order-sensitive. Some(listOf(a, b)) is not equal to
                    // Some(listOf(b, a)), unlike the set-based Available criteria.
                    if (lenses != other.lenses) return false
                    return true
                }

                override fun hashCode(): Int {
                    return lenses.hashCode()
                }

                override fun toString(): String {
                    return "Some(lenses=$lenses)"
                }
            }

            object None : Result() {
                override fun toString(): String {
                    return "None"
                }
            }
        }

        /**
         * Answers every query synchronously with Result.None. get reuses observe and closes the
         * handle straight away, so the consumer has already been called by the time get returns.
         */
        object Noop : Repository {
            override fun get(criteria: QueryCriteria, consumer: Consumer<Result>) {
                observe(criteria, consumer).close()
            }

            override fun observe(criteria: QueryCriteria, consumer: Consumer<Result>): Closeable {
                // Both criteria types get the same answer. Spelling them out keeps a separate
                // branch per sealed subtype.
                when (criteria) {
                    is QueryCriteria.Available -> consumer.accept(Result.None)
                    is QueryCriteria.ById -> consumer.accept(Result.None)
                }
                // Nothing is registered, so the returned handle has nothing to release.
                return Closeable {}
            }
        }
    }

    interface Preferences {

        /**
         * Clears all lenses preferences
         */
        fun clear(consumer: Consumer<Boolean> = Consumer { })

        object Noop : Preferences {
            override fun clear(consumer: Consumer<Boolean>) {
                // Reports false, so a caller waiting on the callback learns that nothing was
                // cleared.
                consumer.accept(false)
            }
        }
    }

    /**
     * run reports one Boolean for the whole list, while observe streams a Status for a single lens
     * until its Closeable is closed.
     */
    interface Prefetcher {

        fun run(lenses: List<Lens>, consumer: Consumer<Boolean> = Consumer { }): Closeable
        fun observe(lens: Lens, consumer: Consumer<Status> = Consumer { }): Closeable

        enum class Status {
            UNLOADED, LOADING, LOADED
        }

        /**
         * Unlike the other Noop parts, neither method ever invokes its consumer. Callers waiting
         * on a prefetch result or status from this object get no callback, and the returned
         * handles do nothing when closed.
         */
        object Noop : Prefetcher {
            override fun run(lenses: List<Lens>, consumer: Consumer<Boolean>) = Closeable {}
            override fun observe(lens: Lens, consumer: Consumer<Status>) = Closeable {}
        }
    }

    /**
     * One object acts as every processor kind it extends. The Noop below shows the resulting
     * connection points: an image output plus image, audio, user, location, safe-render-area and
     * media inputs, each connected through a method returning a Closeable.
     */
    interface Processor :
        ImageProcessor,
        AudioProcessor,
        UserProcessor,
        LocationProcessor,
        SafeRenderAreaProcessor,
        MediaProcessor {

        /**
         * Applies a Lens to the pipeline
         */
        fun apply(lens: Lens, consumer: Consumer<Boolean> = Consumer { }) {
            // Fills in Lens.LaunchData.Empty and delegates, so this overload always ends in the
            // abstract four-argument apply.
            apply(lens, Lens.LaunchData.Empty, consumer)
        }

        fun apply(
            lens: Lens,
            launchData: Lens.LaunchData = Lens.LaunchData.Empty,
            consumer: Consumer<Boolean> = Consumer { }
        ) {
            // Fixes repeat to false and delegates. The four-argument apply is the only abstract
            // overload, so an implementation overrides just that one.
            apply(lens, launchData, false, consumer)
        }

        fun apply(
            lens: Lens,
            launchData: Lens.LaunchData = Lens.LaunchData.Empty,
            repeat: Boolean = false,
            consumer: Consumer<Boolean> = Consumer { }
        )

        /**
         * Takes the same lens and launch data as apply but has no repeat flag. It also reports its
         * outcome as a Boolean through the consumer.
         */
        fun warmup(
            lens: Lens,
            launchData: Lens.LaunchData = Lens.LaunchData.Empty,
            consumer: Consumer<Boolean> = Consumer { }
        )

        fun clear(consumer: Consumer<Boolean> = Consumer { })

        /**
         * Events arrive on the consumer until the returned Closeable is closed.
         */
        fun observe(consumer: Consumer<Event>): Closeable

        /**
         * Idle carries no lens, while Applied and FirstFrameProcessed each carry the lens they
         * refer to and compare equal when those lenses are equal.
         */
        sealed class Event {

            object Idle : Event() {
                override fun toString(): String {
                    return "Idle"
                }
            }

            class Applied(val lens: Lens) : Event() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != Applied::class.java) return false
                    other as Applied
                    if (lens != other.lens) return false
                    return true
                }

                override fun hashCode(): Int {
                    return lens.hashCode()
                }

                override fun toString(): String {
                    return "Applied(lens=$lens)"
                }
            }

            class FirstFrameProcessed(val lens: Lens) : Event() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != FirstFrameProcessed::class.java) return false
                    other as FirstFrameProcessed
                    if (lens != other.lens) return false
                    return true
                }

                override fun hashCode(): Int {
                    return lens.hashCode()
                }

                override fun toString(): String {
                    return "FirstFrameProcessed(lens=$lens)"
                }
            }
        }

        interface Configuration {

            var inputFrameRotationBehavior: InputFrameRotationBehavior
            var useDeviceOrientationForFaceDetection: Boolean
        }

        enum class InputFrameRotationBehavior {

            /**
             * Assumes portrait orientation of input frames
             */
            ASSUME_PORTRAIT_ORIENTATION,

            /**
             * Uses the configured screen orientation
             */
            USE_SCREEN_ORIENTATION,
        }

        /**
         * All failures are unchecked RuntimeExceptions carrying an optional cause. Each subtype
         * fixes its message; for example, Failure.Lens("abc") has the message "Failure while
         * processing lens with id: [abc]".
         */
        abstract class Failure(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause) {

            class LibraryLoading(cause: Throwable? = null) :
                Failure("Failure while loading libraries", cause)

            class Internal(cause: Throwable? = null) :
                Failure("Internal error while running lens processor", cause)

            /**
             * Inside Failure, the simple name Lens refers to this nested class, not the lens
             * interface used elsewhere in Processor.
             */
            class Lens(val id: String, cause: Throwable? = null) :
                Failure("Failure while processing lens with id: [$id]", cause)
        }

        /**
         * apply, warmup and clear call their consumer synchronously with false. observe and the
         * connect methods register nothing and return handles whose close does nothing, so no
         * event or frame ever flows through this object.
         */
        object Noop : Processor {
            override fun apply(lens: Lens, launchData: Lens.LaunchData, repeat: Boolean, consumer: Consumer<Boolean>) =
                consumer.accept(false)

            override fun warmup(lens: Lens, launchData: Lens.LaunchData, consumer: Consumer<Boolean>) =
                consumer.accept(false)

            override fun clear(consumer: Consumer<Boolean>) = consumer.accept(false)
            override fun observe(consumer: Consumer<Event>): Closeable = Closeable {}
            override fun observeRequiredCapabilities(
                consumer: Consumer<Set<ImageProcessor.Input.Capability>>
            ): Closeable = Closeable {}

            override fun connectInput(input: AudioProcessor.Input): Closeable = Closeable {}
            override fun connectOutput(output: ImageProcessor.Output): Closeable = Closeable {}
            override fun connectInput(input: ImageProcessor.Input): Closeable = Closeable {}
            override fun connectInput(input: LocationProcessor.Input): Closeable = Closeable {}
            override fun connectInput(input: MediaProcessor.Input): Closeable = Closeable {}
            override fun connectInput(input: SafeRenderAreaProcessor.Input): Closeable = Closeable {}
            override fun connectInput(input: UserProcessor.Input): Closeable = Closeable {}
        }
    }

    interface Carousel {

        /**
         * lens is nullable and defaults to null, so activate() can be called with no lens at all.
         */
        fun activate(lens: Lens? = null, consumer: Consumer<Boolean> = Consumer { })
        fun deactivate(consumer: Consumer<Boolean> = Consumer { })
        fun observe(consumer: Consumer<Event>): Closeable

        sealed class Event {

            /**
             * A nested sealed class lets observers match any activation with one is-check on
             * Activated, then tell Idle apart from WithLens.
             */
            sealed class Activated : Event() {

                object Idle : Activated() {
                    override fun toString(): String {
                        return "Idle"
                    }
                }

                class WithLens(val lens: Lens) : Activated() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != WithLens::class.java) return false
                        other as WithLens
                        if (lens != other.lens) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return lens.hashCode()
                    }

                    override fun toString(): String {
                        return "WithLens(lens=$lens)"
                    }
                }
            }

            object Deactivated : Event() {
                override fun toString(): String {
                    return "Deactivated"
                }
            }
        }

        interface Configuration {

            var enabled: Boolean
            var activateIdle: Boolean
            var activateOnStart: Boolean
            var activateOnTap: Boolean
            var deactivateOnClose: Boolean
            var disableIdle: Boolean
            var closeButtonEnabled: Boolean

            /**
             * These hold nullable Int resource ids rather than dimensions. Null leaves the value
             * unset on this configuration.
             */
            var paddingTopDimenRes: Int?
            var paddingBottomDimenRes: Int?
            var marginBottomDimenRes: Int?
            var heightDimenRes: Int?
            var closeButtonMarginBottomDimenRes: Int?

            var observedGroupIds: Set<String>?
            var observedGroupIdsProvider: Callable<Set<String>>?

            fun observeGroupIds(vararg groupId: String): Configuration {
                // Replaces any previously set group ids rather than adding to them. The varargs go
                // into a LinkedHashSet, so duplicates collapse in first-seen order, and the method
                // returns this so calls can chain.
                observedGroupIds = groupId.toCollection(LinkedHashSet())
                return this
            }

            var view: View?
            fun attachViewTo(placement: LayoutPlacement, consumer: Consumer<ViewStub>)
            /**
             * Returns the Configuration, so it can be chained with observeGroupIds.
             */
            fun configureEachItem(consumer: Consumer<ItemOptions>): Configuration
        }

        /**
         * The three placements are singleton objects. They compare by identity and print their own
         * names.
         */
        sealed class LayoutPlacement {
            object InFront : LayoutPlacement() {
                override fun toString(): String {
                    return "InFront"
                }
            }

            object Behind : LayoutPlacement() {
                override fun toString(): String {
                    return "Behind"
                }
            }

            object Above : LayoutPlacement() {
                override fun toString(): String {
                    return "Above"
                }
            }
        }

        interface ItemOptions {

            var side: Side
            var enabled: Boolean
            var index: Int
            val lens: Lens
            val lenses: List<Lens>
            var contentDescription: String

            /**
             * Both helpers only assign side. Calling one after the other leaves whichever side was
             * set last.
             */
            fun moveToLeft() {
                side = Side.LEFT
            }

            fun moveToRight() {
                side = Side.RIGHT
            }
        }

        enum class Side { LEFT, RIGHT }

        /**
         * activate and deactivate report false at once. observe never emits, so no Activated or
         * Deactivated event reaches a caller.
         */
        object Noop : Carousel {

            override fun activate(lens: Lens?, consumer: Consumer<Boolean>) = consumer.accept(false)
            override fun deactivate(consumer: Consumer<Boolean>) = consumer.accept(false)
            override fun observe(consumer: Consumer<Event>): Closeable = Closeable {}
        }

        /**
         * The view is a Consumer of Model, so the owner pushes Hidden or Visible models into
         * accept. User actions flow back out as Events through observe.
         */
        interface View : Consumer<View.Model> {

            sealed class Model {

                object Hidden : Model() {
                    override fun toString(): String {
                        return "Hidden"
                    }
                }

                /**
                 * selectedItemPosition defaults to 0 and closeable to true, so Visible(items)
                 * selects the first item and stays closeable.
                 */
                class Visible(
                    val items: List<Item>,
                    val selectedItemPosition: Int = 0,
                    val closeable: Boolean = true
                ) : Model() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Visible::class.java) return false
                        other as Visible
                        if (items != other.items) return false
                        if (selectedItemPosition != other.selectedItemPosition) return false
                        return closeable == other.closeable
                    }

                    /**
                     * The flag adds a second fold only when closeable is true. For example, with
                     * an items hash of 10 and position 2 the result is 10 * 31 + 2 = 312 when not
                     * closeable, and 312 * 31 + 1 = 9673 when closeable. Equal models still
                     * produce equal hashes.
                     */
                    override fun hashCode(): Int {
                        var result = items.hashCode() * 31 + selectedItemPosition
                        if (closeable) result = result * 31 + 1
                        return result
                    }

                    override fun toString(): String {
                        return "Visible(items=$items, selectedItemPosition=$selectedItemPosition, closeable=$closeable)"
                    }
                }
            }

            sealed class Event {

                object CloseButtonClicked : Event() {
                    override fun toString(): String {
                        return "CloseButtonClicked"
                    }
                }

                /**
                 * Equality defers to the items' own equals. That is identity for Item.Idle and is
                 * left to implementers for Item.Lens. toString labels the field as items.
                 */
                class VisibleItemsChanged(val visibleItems: List<Item>) : Event() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != VisibleItemsChanged::class.java) return false
                        other as VisibleItemsChanged
                        if (visibleItems != other.visibleItems) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return visibleItems.hashCode()
                    }

                    override fun toString(): String {
                        return "VisibleItemsChanged(items=$visibleItems)"
                    }
                }

                class ItemSelected(val item: Item) : Event() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != ItemSelected::class.java) return false
                        other as ItemSelected
                        if (item != other.item) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return item.hashCode()
                    }

                    override fun toString(): String {
                        return "ItemSelected(item=$item)"
                    }
                }
            }

            /**
             * Item is an interface, so the equals and hashCode used by the events above come from
             * each implementation.
             */
            interface Item {
                val id: String

                /**
                 * A single shared object with a fixed id. Being an object, it is equal only to
                 * itself.
                 */
                object Idle : Item {
                    override val id: String
                        get() = "Idle"

                    override fun toString(): String {
                        return "Item.Idle"
                    }
                }

                interface Lens : Item {
                    val iconUri: String
                    val contentDescription: String
                    /**
                     * Loading state is pushed to the consumer until the returned Closeable is
                     * closed, which allows each item to show progress independently.
                     */
                    fun observeLoadingState(consumer: Consumer<LoadingState>): Closeable
                }

                sealed class LoadingState {
                    object Idle : LoadingState() {
                        override fun toString(): String {
                            return "LoadingState.Idle"
                        }
                    }

                    object InProgress : LoadingState() {
                        override fun toString(): String {
                            return "LoadingState.InProgress"
                        }
                    }

                    object Done : LoadingState() {
                        override fun toString(): String {
                            return "LoadingState.Done"
                        }
                    }
                }
            }

            fun observe(consumer: Consumer<Event>): Closeable
        }
    }

    interface Hints {

        interface View : Consumer<View.Model> {
            sealed class Model {
                object Hidden : Model() {
                    override fun toString(): String {
                        return "Hidden"
                    }
                }

                /**
                 * All three fields take part in equality and hashing, so the same id with a
                 * different text or autoHide flag counts as a different model.
                 */
                class Displayed(val id: String, val text: String, val autoHide: Boolean) : Model() {
                    /**
                     * Uses the id as the text as well. For example, Displayed("hint_x", true)
                     * shows the text "hint_x".
                     */
                    constructor(id: String, autoHide: Boolean) : this(id, id, autoHide)

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Displayed::class.java) return false
                        other as Displayed
                        if (id != other.id) return false
                        if (text != other.text) return false
                        if (autoHide != other.autoHide) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        var result = id.hashCode()
                        result = 31 * result + text.hashCode()
                        result = 31 * result + autoHide.hashCode()
                        return result
                    }

                    override fun toString(): String {
                        return "Displayed(id='$id', text='$text', autoHide=$autoHide)"
                    }
                }
            }
        }

        interface Configuration {
            var enabled: Boolean
            var view: View?
        }
    }

    interface MediaPicker {

        interface View : Consumer<View.Model> {
            sealed class Item {
                /**
                 * iconUri and cropRect are nullable, while label and selected are always present.
                 */
                class Media(
                    val id: String,
                    val iconUri: String?,
                    val cropRect: RectF?,
                    val label: String,
                    val selected: Boolean
                ) : Item() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Media::class.java) return false
                        other as Media
                        if (id != other.id) return false
                        if (iconUri != other.iconUri) return false
                        if (selected != other.selected) return false
                        if (cropRect != other.cropRect) return false
                        if (label != other.label) return false
                        return true
                    }

                    /**
                     * Null fields and a false selected are skipped instead of folded in as a fixed
                     * value. Equal items still take identical steps, which keeps hashCode
                     * consistent with equals.
                     */
                    override fun hashCode(): Int {
                        var result = id.hashCode()
                        if (iconUri != null) result = 31 * result + iconUri.hashCode()
                        if (selected) result = 31 * result + 1
                        if (cropRect != null) result = 31 * result + cropRect.hashCode()
                        result = 31 * result + label.hashCode()
                        return result
                    }

                    override fun toString(): String {
                        return "MediaPicker.View.Item.Media(id=$id, iconUri=$iconUri, selected=$selected, " +
                            "cropRect=$cropRect, label=$label)"
                    }
                }

                object Loading : Item() {
                    override fun toString(): String {
                        return "MediaPicker.View.Item.Loading"
                    }
                }
            }

            sealed class Model {
                object Hidden : Model() {
                    override fun toString(): String {
                        return "MediaPicker.View.Model.Hidden"
                    }
                }

                class Visible(val items: List<Item>) : Model() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Visible::class.java) return false
                        other as Visible
                        if (items != other.items) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return items.hashCode()
                    }

                    override fun toString(): String {
                        return "MediaPicker.View.Model.Visible(items=$items)"
                    }
                }
            }

            /**
             * LastItemVisible carries no data, while ItemSelected carries the item that was
             * chosen.
             */
            sealed class Event {
                object LastItemVisible : Event() {
                    override fun toString(): String {
                        return "MediaPicker.View.Event.LastItemVisible"
                    }
                }

                class ItemSelected(val item: Item) : Event() {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != ItemSelected::class.java) return false
                        other as ItemSelected
                        if (item != other.item) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return item.hashCode()
                    }

                    override fun toString(): String {
                        return "MediaPicker.View.Event.ItemSelected(item=$item)"
                    }
                }
            }

            fun observe(consumer: Consumer<Event>): Closeable
        }

        interface Configuration {
            var enabled: Boolean
            var view: View?
        }
    }

    interface HttpHandler {

        @Throws(HttpHandlerException::class)
        fun apply(request: Request, consumer: Consumer<Response>)

        interface Configuration {
            var httpHandler: HttpHandler
        }

        /**
         * body is nullable, so a request may carry no body at all.
         */
        class Request(
            val id: String,
            val lensId: String,
            val url: String,
            val method: Method,
            val body: ByteArray?,
            val headers: Map<String, String>
        ) {

            /**
             * id takes no part in equality or hashing. Two requests that differ only in id are
             * equal and share a hash.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != Request::class.java) return false
                other as Request
                if (lensId != other.lensId) return false
                if (url != other.url) return false
                if (method != other.method) return false
                if (headers != other.headers) return false
                // contentEquals compares array contents and treats two null bodies as equal. A
                // null body never equals a present one, even an empty one.
                if (!body.contentEquals(other.body)) return false
                return true
            }

            override fun hashCode(): Int {
                var result = lensId.hashCode()
                result = 31 * result + url.hashCode()
                result = 31 * result + method.hashCode()
                result = 31 * result + headers.hashCode()
                result = 31 * result + body.contentHashCode()
                return result
            }

            /**
             * The body is printed only as a size, for example byte[12], or byte[null] when it is
             * absent.
             */
            override fun toString(): String {
                return "HttpRequest(url='$url', method='$method', headers=$headers, body=byte[${body?.size}])"
            }

            enum class Method { GET, POST, PUT, DELETE, PATCH }
        }

        class Response(
            val request: Request,
            val code: Int,
            val headers: Map<String, String>,
            val body: ByteArray?
        ) {

            /**
             * Comparing request reuses Request equality, which ignores the request id. Bodies are
             * again compared by content.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != Response::class.java) return false
                other as Response
                if (request != other.request) return false
                if (code != other.code) return false
                if (headers != other.headers) return false
                if (!body.contentEquals(other.body)) return false
                return true
            }

            override fun hashCode(): Int {
                var result = request.hashCode()
                result = 31 * result + code
                result = 31 * result + headers.hashCode()
                result = 31 * result + body.contentHashCode()
                return result
            }

            override fun toString(): String {
                return "HttpResponse(status=$code, headers=$headers, body=byte[${body?.size}])"
            }
        }
    }

    interface Cache {

        interface Configuration {
            var lensContentMaxSize: Long
        }
    }

    /**
     * A service handles requests through process and must be closed when it is no longer needed.
     */
    interface RemoteApiService : Closeable {

        companion object {
            /**
             * Byte arrays up to this many bytes are printed element by element in toString, and
             * larger ones only by size.
             */
            private const val BYTES_CONTENT_TO_STRING_MAX_SIZE = 2048

            /**
             * For example, a 3-byte body prints as [1, 2, 3], while a 5000-byte body prints as
             * {byte[5000]}. This keeps log lines bounded.
             */
            private fun ByteArray.safeContentToString(): String {
                return if (size <= BYTES_CONTENT_TO_STRING_MAX_SIZE) {
                    contentToString()
                } else {
                    "{byte[${size}]}"
                }
            }
        }

        /**
         * process returns one of these three outcomes. Only Ongoing carries a handle.
         */
        sealed class Call {

            /**
             * Closing an Ongoing call closes the wrapped closeable through Kotlin class
             * delegation.
             */
            class Ongoing(val closeable: Closeable) : Call(), Closeable by closeable {
                override fun toString(): String {
                    return "Ongoing(closeable=$closeable)"
                }
            }

            object Answered : Call() {
                override fun toString(): String {
                    return "Answered"
                }
            }

            object Ignored : Call() {
                override fun toString(): String {
                    return "Ignored"
                }
            }
        }

        /**
         * body is non-null here. Unlike the HTTP request above, id is part of equality and
         * hashing.
         */
        class Request(
            val id: String,
            val apiSpecId: String,
            val endpointId: String,
            val parameters: Map<String, String>,
            val body: ByteArray
        ) {
            /**
             * Every field is compared, and the body is compared by content, so two separately
             * built requests with the same bytes are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != Request::class.java) return false

                other as Request

                if (id != other.id) return false
                if (apiSpecId != other.apiSpecId) return false
                if (endpointId != other.endpointId) return false
                if (parameters != other.parameters) return false
                if (!body.contentEquals(other.body)) return false

                return true
            }

            override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + apiSpecId.hashCode()
                result = 31 * result + endpointId.hashCode()
                result = 31 * result + parameters.hashCode()
                result = 31 * result + body.contentHashCode()
                return result
            }

            override fun toString(): String {
                return "Request(id='$id', apiSpecId='$apiSpecId', endpointId='$endpointId', parameters=$parameters, body=${body.safeContentToString()})"
            }
        }

        class Response(
            val request: Request,
            val status: Status,
            val metadata: Map<String, String>,
            val body: ByteArray
        ) {
            /**
             * status is an enum compared by identity, and the body is compared by content.
             * metadata follows Map equality, which ignores entry order.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != Response::class.java) return false

                other as Response

                if (request != other.request) return false
                if (status != other.status) return false
                if (metadata != other.metadata) return false
                if (!body.contentEquals(other.body)) return false

                return true
            }

            override fun hashCode(): Int {
                var result = request.hashCode()
                result = 31 * result + status.hashCode()
                result = 31 * result + metadata.hashCode()
                result = 31 * result + body.contentHashCode()
                return result
            }

            override fun toString(): String {
                return "Response(request=$request, status=$status, metadata=$metadata, body=${body.safeContentToString()})"
            }

            enum class Status {
                SUCCESS,
                REDIRECTED,
                BAD_REQUEST,
                ACCESS_DENIED,
                NOT_FOUND,
                TIMEOUT,
                REQUEST_TOO_LARGE,
                INTERNAL_SERVICE_ERROR,
                CANCELLED
            }
        }

        /**
         * Services are created per lens. supportedApiSpecIds lists the spec ids the factory
         * accepts.
         */
        interface Factory {

            fun createFor(lens: Lens) : RemoteApiService

            val supportedApiSpecIds: Set<String>

            object Noop : Factory {
                // createFor returns the same shared Noop service for every lens.
                override val supportedApiSpecIds: Set<String> = LegalProcessorSource.defaultSpecIds
                override fun createFor(lens: Lens) : RemoteApiService = RemoteApiService.Noop
            }
        }

        fun process(request: Request, consumer: Consumer<Response>): Call

        // AutoCloseable exception override
        override fun close()

        object Noop : RemoteApiService {
            // AutoCloseable exception override
            override fun close() = Unit
            // Returns Ignored without invoking the consumer, so no Response is ever delivered from
            // this object.
            override fun process(request: Request, consumer: Consumer<Response>) : Call = Call.Ignored
        }
    }

    interface Audio {

        /**
         * The default consumer discards the Boolean outcome.
         */
        fun adjust(adjustment: Adjustment, consumer: Consumer<Boolean> = Consumer { })

        /**
         * Nesting Volume under Adjustment leaves room for other adjustment families. Mute and
         * UnMute are the only values.
         */
        sealed class Adjustment {
            sealed class Volume : Adjustment() {
                object Mute : Volume() {
                    override fun toString(): String {
                        return "Adjustment.Volume.Mute"
                    }
                }

                object UnMute : Volume() {
                    override fun toString(): String {
                        return "Adjustment.Volume.UnMute"
                    }
                }
            }
        }

        object Noop : Audio {
            /**
             * Reports false, so callers learn that no adjustment took place.
             */
            override fun adjust(adjustment: Adjustment, consumer: Consumer<Boolean>) = consumer.accept(false)
        }
    }

    interface Lens {

        /**
         * The empty companion gives a target for extension functions written as
         * Lens.someFunction().
         */
        companion object

        val id: String
        val groupId: String
        val name: String
        val iconUri: String
        val preview: Preview
        val previews: Set<Media>
        val icons: Set<Media.Image>
        val snapcodes: Set<Media>
        val vendorData: Map<String, String>
        val facingPreference: Facing

        interface LaunchData {

            companion object

            object Empty : LaunchData {
                override fun toString(): String {
                    return "Empty"
                }
            }

            /**
             * Each put method returns the Builder for chaining, and build() produces the
             * LaunchData.
             */
            interface Builder {
                fun putString(key: String, value: String): Builder
                fun putStrings(key: String, vararg values: String): Builder
                fun putNumber(key: String, value: Number): Builder
                fun putNumbers(key: String, vararg values: Number): Builder
                fun build(): LaunchData
            }
        }

        sealed class Preview {
            class Image(val uri: String) : Preview() {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != Image::class.java) return false
                    other as Image
                    if (uri != other.uri) return false
                    return true
                }

                override fun hashCode(): Int {
                    return uri.hashCode()
                }

                override fun toString(): String {
                    return "Image(uri='$uri')"
                }
            }
        }

        /**
         * uri is open so each subtype can redeclare it as its own constructor property. The same
         * value is also passed up to this base constructor.
         */
        sealed class Media(open val uri: String) {

            class DeepLink(override val uri: String) : Media(uri) {

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other?.javaClass != DeepLink::class.java) return false
                    other as DeepLink
                    if (uri != other.uri) return false
                    return true
                }

                override fun hashCode(): Int {
                    return uri.hashCode()
                }

                override fun toString(): String {
                    return "DeepLink(uri='$uri')"
                }
            }

            sealed class Image(uri: String) : Media(uri) {
                class Png(override val uri: String) : Image(uri) {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Png::class.java) return false
                        other as Png
                        if (uri != other.uri) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return uri.hashCode()
                    }

                    override fun toString(): String {
                        return "Png(uri='$uri')"
                    }
                }

                class Webp(override val uri: String) : Image(uri) {

                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Webp::class.java) return false
                        other as Webp
                        if (uri != other.uri) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return uri.hashCode()
                    }

                    override fun toString(): String {
                        return "Webp(uri='$uri')"
                    }
                }
            }

            /**
             * The type parameter ties a sequence to one media kind. Sequence.Webp can hold only
             * Image.Webp values.
             */
            sealed class Sequence<T : Media>(uri: String, open val values: Collection<T>) : Media(uri) {
                class Webp(
                    uri: String,
                    override val values: Collection<Image.Webp>
                ) : Sequence<Image.Webp>(uri, values) {

                    /**
                     * Only values takes part in equality and hashing; uri is ignored. Two
                     * sequences with different uris but equal values are equal, and because values
                     * is typed as a Collection, a List never equals a Set holding the same
                     * elements.
                     */
                    override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other?.javaClass != Webp::class.java) return false
                        other as Webp
                        if (values != other.values) return false
                        return true
                    }

                    override fun hashCode(): Int {
                        return values.hashCode()
                    }

                    override fun toString(): String {
                        return "WebP(values='$values')"
                    }
                }
            }
        }

        enum class Facing { FRONT, BACK }
    }

    interface LoadingOverlay {
        interface Configuration {
            var enabled: Boolean
        }
    }

    /**
     * Only close is overridden, as a no-op. Every part comes from the interface's Noop defaults.
     */
    object Noop : LensesComponent {
        override fun close() = Unit
    }
}
