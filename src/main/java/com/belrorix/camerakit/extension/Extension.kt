package com.belrorix.camerakit.extension

import android.content.Context
import java.io.Closeable

interface Extension<T> {

    /**
     * Extends [extendable].
     *
     * @param extendable a value to be extended
     * @return an [Extension.Point] instance that may be specific to this extension.
     */
    fun extend(extendable: T): Point<T>

    interface Registry {

        fun <T> register(extension: Extension<T>, identifier: String): Closeable

        /**
         * Makes an attempt to extend [extendable] by providing a [Point] instance containing the extended value.
         * An optional [transformer] can be used to preprocess the [extendable] value in each extension point.
         */
        fun <T : Any> extend(extendable: T, identifier: String, transformer: Transformer<T>? = null): Point<T>

        companion object {

            // Set only by Initializer.create, so getOrNull returns null until that has run.
            private var INSTANCE: Registry? = null

            @JvmStatic
            fun getOrNull(): Registry? = INSTANCE

            @JvmStatic
            fun <S> Registry.with(identifier: String, scope: S): ScopedRegistry<S> =
                PrefixedScopedRegistry(this, identifier, scope)
        }

        class Initializer : androidx.startup.Initializer<Registry> {
            override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> = emptyList()

            /**
             * Each create builds a new SimpleRegistry and makes it the one getOrNull returns.
             */
            override fun create(context: Context): Registry = SimpleRegistry().apply { INSTANCE = this }
        }
    }

    interface ScopedRegistry<S> : Registry, Closeable {
        val scope: S
    }

    fun interface Transformer<T> {
        fun invoke(value: T, extension: Extension<T>): T
    }

    interface Point<T> : Closeable {

        val value: T

        companion object {

            @JvmStatic
            fun <T : Any> just(value: T): Point<T> = JustExtensionPoint(value)

            @JvmStatic
            fun <T : Any> from(value: T, closeable: Closeable): Point<T> = CloseableExtensionPoint(value, closeable)

            @JvmStatic
            fun <T : Closeable> from(value: T): Point<T> = from(value, closeable = value)
        }
    }
}
