package com.belrorix.camerakit.lenses

import java.io.Closeable

/**
 * @see LensesComponent.Prefetcher.run
 */
public fun LensesComponent.Prefetcher.run(
    lenses: List<LensesComponent.Lens>,
    callback: (Boolean) -> Unit = {}
): Closeable = run(lenses, callback)

/**
 * @see LensesComponent.Carousel.activate
 */
public fun LensesComponent.Carousel.activate(
    lens: LensesComponent.Lens? = null,
    callback: (Boolean) -> Unit = {}
): Unit = activate(lens, callback)

/**
 * @see LensesComponent.Carousel.deactivate
 */
public fun LensesComponent.Carousel.deactivate(callback: (Boolean) -> Unit = {}) : Unit
    = deactivate(callback)

/**
 * @see LensesComponent.Processor.apply
 */
public fun LensesComponent.Processor.apply(
    lens: LensesComponent.Lens,
    callback: (Boolean) -> Unit = {}
): Unit = apply(lens, LensesComponent.Lens.LaunchData.Empty, callback)

/**
 * @see LensesComponent.Processor.apply
 */
public fun LensesComponent.Processor.apply(
    lens: LensesComponent.Lens,
    launchData: LensesComponent.Lens.LaunchData,
    callback: (Boolean) -> Unit = {}
) : Unit = apply(lens, launchData, callback)

/**
 * @see LensesComponent.Processor.clear
 */
public fun LensesComponent.Processor.clear(callback: (Boolean) -> Unit = {}) : Unit
    = clear(callback)

/**
 * @see LensesComponent.Processor.observe
 */
public fun LensesComponent.Processor.observe(
    onEvent: LensesComponent.Processor.Event.() -> Unit
): Closeable = observe(onEvent)

/**
 * Builds [LensesComponent.Lens.LaunchData] by applying [builderBlock] to a new builder.
 */
public operator fun LensesComponent.Lens.LaunchData.Companion.invoke(
    builderBlock: LensesComponent.Lens.LaunchData.Builder.() -> Unit
): LensesComponent.Lens.LaunchData = newBuilder().apply(builderBlock).build()

/**
 * @see LensesComponent.Builder.configureCarousel
 */
public fun LensesComponent.Builder.configureCarousel(
    withConfiguration: LensesComponent.Carousel.Configuration.() -> Unit = {}
): LensesComponent.Builder = configureCarousel(withConfiguration)

/**
 * @see LensesComponent.Carousel.Configuration.configureEachItem
 */
public fun LensesComponent.Carousel.Configuration.configureEachItem(
    withOptions: LensesComponent.Carousel.ItemOptions.() -> Unit
): LensesComponent.Carousel.Configuration = configureEachItem(withOptions)

/**
 * @see LensesComponent.Builder.configureProcessor
 */
public fun LensesComponent.Builder.configureProcessor(
    withConfiguration: LensesComponent.Processor.Configuration.() -> Unit = {}
): LensesComponent.Builder = configureProcessor(withConfiguration)

/**
 * @see LensesComponent.Repository.get
 */
public fun LensesComponent.Repository.get(
    queryCriteria: LensesComponent.Repository.QueryCriteria,
    onResult: LensesComponent.Repository.Result.() -> Unit
): Unit = get(queryCriteria, onResult)

/**
 * @see LensesComponent.Repository.observe
 */
public fun LensesComponent.Repository.observe(
    queryCriteria: LensesComponent.Repository.QueryCriteria,
    onResult: LensesComponent.Repository.Result.() -> Unit
): Closeable = observe(queryCriteria, onResult)

/**
 * @see LensesComponent.Prefetcher.observe
 */
public fun LensesComponent.Prefetcher.observe(
    lens: LensesComponent.Lens,
    block: LensesComponent.Prefetcher.Status.() -> Unit
): Closeable = observe(lens, block)

/**
 * @see LensesComponent.Carousel.observe
 */
public fun LensesComponent.Carousel.observe(
    callback: LensesComponent.Carousel.Event.() -> Unit
): Closeable = observe(callback)

/**
 * @see LensesComponent.Builder.configureCache
 */
public fun LensesComponent.Builder.configureCache(
    withConfiguration: LensesComponent.Cache.Configuration.() -> Unit = {}
): LensesComponent.Builder = configureCache(withConfiguration)

/**
 * @see LensesComponent.Builder.configureMediaPicker
 */
public fun LensesComponent.Builder.configureMediaPicker(
    withConfiguration: LensesComponent.MediaPicker.Configuration.() -> Unit = {}
): LensesComponent.Builder = configureMediaPicker(withConfiguration)

/**
 * @see LensesComponent.Builder.configureLoadingOverlay
 */
public fun LensesComponent.Builder.configureLoadingOverlay(
    withConfiguration: LensesComponent.LoadingOverlay.Configuration.() -> Unit = {}
): LensesComponent.Builder = configureLoadingOverlay(withConfiguration)

/**
 * @see LensesComponent.Builder.configureHints
 */
public fun LensesComponent.Builder.configureHints(
    withConfiguration: LensesComponent.Hints.Configuration.() -> Unit = {}
): LensesComponent.Builder = configureHints(withConfiguration)

/**
 * Builds an explicit Access Denied Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toAccessDeniedResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.ACCESS_DENIED,
    metadata,
    body
)

/**
 * Builds an explicit Success Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toSuccessResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.SUCCESS,
    metadata,
    body
)

/**
 * Builds an explicit Not Found Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toNotFoundResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.NOT_FOUND,
    metadata,
    body
)

/**
 * Builds an explicit Redirected Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toRedirectedResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.REDIRECTED,
    metadata,
    body
)

/**
 * Builds an explicit Bad Request Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toBadRequestResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.BAD_REQUEST,
    metadata,
    body
)

/**
 * Builds an explicit Timeout Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toTimeoutResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.TIMEOUT,
    metadata,
    body
)

/**
 * Builds an explicit Request Too Large Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toRequestTooLargeResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.REQUEST_TOO_LARGE,
    metadata,
    body
)

/**
 * Builds an explicit Internal Server Error Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toInternalServerErrorResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.INTERNAL_SERVICE_ERROR,
    metadata,
    body
)

/**
 * Builds an explicit Cancelled Response for the Remote API service.
 *
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toCancelledResponse(
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response = toResponse(
    LensesComponent.RemoteApiService.Response.Status.CANCELLED,
    metadata,
    body
)

/**
 * Builds a Response for the Remote API service with the given status.
 *
 * @param status Response status
 * @param metadata Response metadata
 * @param body Response body
 */
public fun LensesComponent.RemoteApiService.Request.toResponse(
    status: LensesComponent.RemoteApiService.Response.Status,
    metadata: Map<String, String> = emptyMap(),
    body: ByteArray = ByteArray(0)
): LensesComponent.RemoteApiService.Response =
    LensesComponent.RemoteApiService.Response(this, status, metadata, body)

/**
 * Executed when [LensesComponent.Processor.Event.Idle] event is received.
 */
public fun LensesComponent.Processor.Event.whenIdle(
    block: LensesComponent.Processor.Event.Idle.() -> Unit
) {
    // The event is passed explicitly as the first argument, so Lenses.whenIdle does the matching
    // and this wrapper adds no check. Because the receiver is an Event, this can be called bare
    // inside a Processor.observe lambda, whose receiver is already the event.
    Lenses.whenIdle(this, block)
}

/**
 * Executed when [LensesComponent.Processor.Event.Applied] event is received.
 */
public fun LensesComponent.Processor.Event.whenApplied(
    block: LensesComponent.Processor.Event.Applied.() -> Unit
) {
    // Matching is left to Lenses.whenApplied. The block receives the narrowed Applied type, so its
    // members can be used directly without a cast at the call site.
    Lenses.whenApplied(this, block)
}

/**
 * Executed when [LensesComponent.Processor.Event.FirstFrameProcessed] event is received.
 */
public fun LensesComponent.Processor.Event.whenFirstFrameProcessed(
    block: LensesComponent.Processor.Event.FirstFrameProcessed.() -> Unit
) {
    // Matching is left to Lenses.whenFirstFrameProcessed. Calling several of these when-functions
    // on the same event is how one observe lambda handles more than one event kind. Each call is
    // independent and returns Unit.
    Lenses.whenFirstFrameProcessed(this, block)
}

/**
 * Executed when [LensesComponent.Carousel.Event.Activated.Idle] event is received.
 */
public fun LensesComponent.Carousel.Event.whenActivatedIdle(
    block: LensesComponent.Carousel.Event.Activated.Idle.() -> Unit
) {
    // Matching is left to Lenses.whenActivatedIdle. Inside a Carousel.observe lambda the receiver
    // is already a Carousel.Event, so this can be called without naming the event.
    Lenses.whenActivatedIdle(this, block)
}

/**
 * Executed when [LensesComponent.Carousel.Event.Activated.WithLens] event is received.
 */
public fun LensesComponent.Carousel.Event.whenActivatedWithLens(
    block: LensesComponent.Carousel.Event.Activated.WithLens.() -> Unit
) {
    // Matching is left to Lenses.whenActivatedWithLens. The block's receiver is the WithLens type,
    // so its members are reachable directly inside the block.
    Lenses.whenActivatedWithLens(this, block)
}

/**
 * Executed when [LensesComponent.Carousel.Event.Activated] event is received.
 */
public fun LensesComponent.Carousel.Event.whenActivated(
    block: LensesComponent.Carousel.Event.Activated.() -> Unit
) {
    // The block's receiver is typed as Activated, so one handler covers whatever
    // Lenses.whenActivated passes on. When Idle and WithLens need different handling, use
    // whenActivatedIdle and whenActivatedWithLens instead.
    Lenses.whenActivated(this, block)
}

/**
 * Executed when [LensesComponent.Carousel.Event.Deactivated] event is received.
 */
public fun LensesComponent.Carousel.Event.whenDeactivated(
    block: LensesComponent.Carousel.Event.Deactivated.() -> Unit
) {
    // Matching is left to Lenses.whenDeactivated. Like the other when-functions, nothing is
    // returned to the caller, so any result has to be captured inside the block.
    Lenses.whenDeactivated(this, block)
}

/**
 * Executed with the lenses of the [LensesComponent.Repository.Result] when it has some.
 */
public fun LensesComponent.Repository.Result.whenHasSome(
    block: List<LensesComponent.Lens>.() -> Unit
) {
    // The block's receiver is the list of lenses, so inside it the list members are reachable
    // without a name. Deciding whether the result has some lenses, including the empty case, is
    // left to Lenses.whenHasSome.
    Lenses.whenHasSome(this, block)
}

/**
 * Executed with the first lens of the [LensesComponent.Repository.Result] when it has one.
 */
public fun LensesComponent.Repository.Result.whenHasFirst(
    block: LensesComponent.Lens.() -> Unit
) {
    // The block gets a single Lens, not the list. Deciding whether the result qualifies, and which
    // lens counts as first, is left to Lenses.whenHasFirst. This wrapper adds no condition of its
    // own and does nothing with the block's outcome.
    Lenses.whenHasFirst(this, block)
}

/**
 * Creates a new [LensesComponent.Lens.LaunchData.Builder].
 */
public fun LensesComponent.Lens.LaunchData.Companion.newBuilder(): LensesComponent.Lens.LaunchData.Builder =
    LensesLaunchData.newBuilder()
