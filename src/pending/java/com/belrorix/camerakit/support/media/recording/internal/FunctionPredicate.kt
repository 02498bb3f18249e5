/*
 * Adapts a FilterFunction to ItemPredicate by calling it and casting the result to Boolean, so a
 * non-Boolean result throws ClassCastException.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class FunctionPredicate(function: FilterFunction) : ItemPredicate<Any?> {

    private val function: (Any?) -> Any? = function

    override fun matches(it: Any?): Boolean {
        return function(it) as Boolean
    }
}
