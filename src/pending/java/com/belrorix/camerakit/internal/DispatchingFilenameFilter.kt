/*
 * Routes FilenameFilter.accept to one of three checks chosen by the type code, casting target to
 * match.
 */
package com.belrorix.camerakit.internal

import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.ReplayFrame
import java.io.File
import java.io.FilenameFilter

class DispatchingFilenameFilter(
    val target: Any?,
    val type: Int
) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        when (type) {
            0 -> return wk2.a(target as String, dir, name)
            1 -> return (target as io.sentry.r_2).a(name)
            else -> {
                // Used for its side effect. Each .jpg whose name up to the first dot parses as a
                // Long, such as 1700.jpg, is added to i as a frame, and every name is rejected.
                return with(target as ReplayCache) {
                    if (name.endsWith(".jpg")) {
                        val file = File(dir, name)
                        val timestamp = file.getName().substringBefore('.').toLongOrNull()
                        if (timestamp != null) {
                            i.add(ReplayFrame(file, timestamp, null))
                        }
                    }
                    return false
                }
            }
        }
    }
}
