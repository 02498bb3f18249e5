/*
 * Copies each Timber log call, without its throwable, as a LogEntry onto the shared
 * CameraKitHolder.logQueue, holding logLock for both the add and the trim.
 */
package app.logs

import timber.log.Timber
import records.LogEntry

class MemoryLogTree : Timber.Tree() {

    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        val logEntry = LogEntry(priority, tag, message)

        // Keeps only the latest 200 entries in memory.
        synchronized(CameraKitHolder.logLock) {
            CameraKitHolder.logQueue.addLast(logEntry)
            if (CameraKitHolder.logQueue.size > 200) {
                CameraKitHolder.logQueue.removeFirst()
            }
        }
    }
}
