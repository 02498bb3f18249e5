/*
 * Builds a lookup of twenty-six single-bit flag values, bits 0 to 25, each tied to a group and a
 * second value, and returns the built result.
 */
package com.belrorix.camerakit.support.media.recording.internal

/**
 * Maps each single-bit flag to a [FlagEntry].
 */
internal object FlagSetFactory : () -> Any {

    override fun invoke(): Any {
        // Each FlagEntries.add call returns the builder, which is reassigned before the next call.
        var builder = D2.l_2.a()
        // Group 0 takes the even bits 0 to 24 (1, 4, 16 up to 16777216), paired in order with 30,
        // 60, 63, 90, 93, 120, 123, 150, 153, 156, 180, 183 and 186.
        builder = FlagEntries.add(0, 30, builder, 1)
        builder = FlagEntries.add(0, 60, builder, 4)
        builder = FlagEntries.add(0, 63, builder, 16)
        builder = FlagEntries.add(0, 90, builder, 64)
        builder = FlagEntries.add(0, 93, builder, 256)
        builder = FlagEntries.add(0, 120, builder, 1024)
        builder = FlagEntries.add(0, 123, builder, 4096)
        builder = FlagEntries.add(0, 150, builder, 16384)
        builder = FlagEntries.add(0, 153, builder, 65536)
        builder = FlagEntries.add(0, 156, builder, 262144)
        builder = FlagEntries.add(0, 180, builder, 1048576)
        builder = FlagEntries.add(0, 183, builder, 4194304)
        builder = FlagEntries.add(0, 186, builder, 16777216)
        // Group 1 repeats group 0's second values in the same order, each with twice the matching
        // group 0 flag; for example, 30 has 1 in group 0 and 2 in group 1.
        builder = FlagEntries.add(1, 30, builder, 2)
        builder = FlagEntries.add(1, 60, builder, 8)
        builder = FlagEntries.add(1, 63, builder, 32)
        builder = FlagEntries.add(1, 90, builder, 128)
        builder = FlagEntries.add(1, 93, builder, 512)
        builder = FlagEntries.add(1, 120, builder, 2048)
        builder = FlagEntries.add(1, 123, builder, 8192)
        builder = FlagEntries.add(1, 150, builder, 32768)
        builder = FlagEntries.add(1, 153, builder, 131072)
        builder = FlagEntries.add(1, 156, builder, 524288)
        builder = FlagEntries.add(1, 180, builder, 2097152)
        builder = FlagEntries.add(1, 183, builder, 8388608)
        // The last pair, bit 25 with 186 in group 1, is put into the builder directly as a
        // FlagEntry rather than through FlagEntries.add.
        builder.b(33554432, FlagEntry(1, 186))
        return builder.a()
    }
}
