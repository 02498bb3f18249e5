/*
 * Forwards extend and register to a parent registry under identifiers prefixed by the scope, and
 * offers itself to the parent under the bare identifier, closing that point on close.
 */
package com.belrorix.camerakit.extension

import java.io.Closeable

internal class PrefixedScopedRegistry<S>(
    private val parentRegistry: Extension.Registry,
    identifier: String,
    override val scope: S
) : Extension.ScopedRegistry<S> {

    /**
     * Scopes with equal hash codes share this prefix; e.g. "cam" and hash 42 give
     * "cam:42:preview".
     */
    private val scopePrefix: String = "$identifier:${scope.hashCode()}"

    private val scopedPoint: Extension.Point<PrefixedScopedRegistry<S>> = parentRegistry.extend(
        extendable = this,
        identifier = identifier
    )

    override fun <T : Any> extend(
        extendable: T,
        identifier: String,
        transformer: Extension.Transformer<T>?
    ): Extension.Point<T> = parentRegistry.extend(extendable, "$scopePrefix:$identifier", transformer)

    override fun <T> register(extension: Extension<T>, identifier: String): Closeable {
        return parentRegistry.register(extension, "$scopePrefix:$identifier")
    }

    override fun close() {
        scopedPoint.close()
    }
}
