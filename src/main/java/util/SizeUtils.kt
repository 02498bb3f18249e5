package util

import android.util.Size

object SizeUtils {
    /** The longer of width and height, so 1920x1080 and 1080x1920 both give 1920. */
    fun largerSide(size: Size): Int = maxOf(size.width, size.height)

    /** The shorter of width and height, so 1920x1080 and 1080x1920 both give 1080. */
    fun smallerSide(size: Size): Int = minOf(size.width, size.height)
}
