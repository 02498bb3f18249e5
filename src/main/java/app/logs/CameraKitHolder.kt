package app.logs

import android.app.Application
import records.LogEntry
import java.util.LinkedList

/**
 * Process-wide holder that [au.com.elrafen.debugdrawer.timber.LumberYardInstaller] fills before
 * Application.onCreate: the application and the in-memory log kept by [MemoryLogTree].
 */
object CameraKitHolder {
    lateinit var application: Application

    val logLock = Any()
    val logQueue = LinkedList<LogEntry>()
}
