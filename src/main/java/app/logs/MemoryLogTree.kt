package app.logs

import S6.a_2
import records.LogEntry

class MemoryLogTree : a_2() {

    override fun f(
        priority: Int,
        tag: String?,
        message: String,
        t: Exception?
    ) {
        val logEntry = LogEntry(7)

        // Keeps only the latest 200 entries in memory.
        synchronized(CameraKitHolder.logLock) {
            CameraKitHolder.logQueue.addLast(logEntry)
            // One removal is enough because each call adds exactly one entry under the lock.
            if (CameraKitHolder.logQueue.size > 200) {
                CameraKitHolder.logQueue.removeFirst()
            }
        }
    }
}
