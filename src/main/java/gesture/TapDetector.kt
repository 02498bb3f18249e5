package gesture

/**
 * Counts taps for a view's touch listener (TouchTapListener mode 1): the listener keeps the time of
 * the last tap and whether one is pending (a second tap within 300 ms), and calls [onTap] on each.
 */
abstract class TapDetector {
    @JvmField
    var lastTapTime: Long = 0L

    @JvmField
    var pending: Boolean = false

    abstract fun onTap()
}
