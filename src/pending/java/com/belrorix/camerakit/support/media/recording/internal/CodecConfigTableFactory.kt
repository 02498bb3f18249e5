package com.belrorix.camerakit.support.media.recording.internal

/**
 * Builds the table that maps integer indexes to codec configuration values.
 */
object CodecConfigTableFactory : () -> Any {
  override fun invoke(): Any {
    // Keys 0 through 7 are each set exactly once, with no gaps, before the table is built.
    val builder = D2.l_2.a()
    builder.b(0, 2)
    builder.b(1, 8)
    builder.b(2, 13)
    builder.b(3, 6)
    builder.b(4, 4)
    builder.b(5, 5)
    builder.b(6, 16)
    builder.b(7, 18)
    return builder.a()
  }
}
