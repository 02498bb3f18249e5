/*
 * Reads the elapsed-realtime clock in the caller's TimeUnit; an argument that is not a TimeUnit
 * throws ClassCastException at the cast.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.SystemClock
import java.util.concurrent.TimeUnit

internal object ElapsedTimeFunction : (Any) -> Any {
    override fun invoke(timeUnit: Any): Any {
        timeUnit as TimeUnit
        return if (timeUnit == TimeUnit.NANOSECONDS) {
            SystemClock.elapsedRealtimeNanos()
        } else {
            // Conversion truncates, so 5999 ms as SECONDS gives 5.
            timeUnit.convert(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS)
        }
    }
}
