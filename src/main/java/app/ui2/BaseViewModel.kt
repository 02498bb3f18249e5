package app.ui2

import androidx.lifecycle.ViewModel
import app.coroutine.channels.Channels
import app.coroutine.channels.StateSink
import app.coroutine.context.CoroutineContext
import app.coroutine.core.AppDispatchers
import app.coroutine.core.BaseJob
import app.coroutine.core.CancellableJob
import app.coroutine.core.CoroutineScope
import app.coroutine.core.JobImpl
import app.util.Contexts

abstract class BaseViewModel(flags: Int) : ViewModel(), CoroutineScope {
    val job : CancellableJob = JobImpl()
    /**
     * trySend on this sink never suspends, so sendEvent works outside coroutines.
     */
    val events: StateSink<ConnectionCallback> = Channels.create(1, 4)

    constructor() : this(0)

    /**
     * Every coroutine launched in this scope runs on Default under job, so cancelling job in
     * onCleared stops them all.
     */
    final override val coroutineContext: CoroutineContext
        get() {
            val dispatcher = AppDispatchers.Default
            return Contexts.combine(dispatcher, job)
        }

    public final override fun onCleared() {
        (job as BaseJob).cancel(null)
    }

    fun sendEvent(event: ConnectionCallback) {
        events.trySend(event)
    }
}
