/*
 * Builds a new table from integer keys to ColorPair values with the Tables builder on every
 * invocation, so callers never share one instance.
 */
package com.belrorix.camerakit.support.media.recording.internal

import collect.Tables

// Builds the table of profiles indexed from 0 to 9
object ResolutionProfiles : () -> Any {
    override fun invoke(): Any {
        val builder = Tables.newBuilder()
        builder.put(0, ColorPair(2, 2))
        builder.put(1, ColorPair(1, 1))
        builder.put(2, ColorPair(5, 5))
        builder.put(3, ColorPair(5, 1))
        builder.put(4, ColorPair(5, 5))
        builder.put(5, ColorPair(5, 7))
        builder.put(6, ColorPair(9, 9))
        builder.put(7, ColorPair(9, 10))
        builder.put(8, ColorPair(4, 5))
        builder.put(9, ColorPair(8, 9))
        // The result is typed Any, so callers must cast it before using it as a table. Keys 2 and
        // 4 are given equal ColorPair arguments.
        return builder.build()
    }
}
