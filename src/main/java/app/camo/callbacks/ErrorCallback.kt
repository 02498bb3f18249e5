package app.camo.callbacks

/**
 * Told the outcome of a request: null when it went through, otherwise the error text. Java callers
 * pass any kotlin.jvm.functions.Function1.
 */
typealias ErrorCallback = (Any?) -> Unit
