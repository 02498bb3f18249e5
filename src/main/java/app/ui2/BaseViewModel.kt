/*
 * Base view model that doubles as a coroutine scope on the default dispatcher under one shared
 * job, with an unbounded channel that queues events for the screen.
 */
package app.ui2

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * E is the type of the events the view model sends to its screen.
 */
abstract class BaseViewModel<E>(flags: Int) : ViewModel(), CoroutineScope {
    val job : CompletableJob = Job()
    val events: Channel<E> = Channel(Channel.UNLIMITED)

    constructor() : this(0)

    final override val coroutineContext: CoroutineContext
        get() {
            val dispatcher = Dispatchers.Default
            // Every access builds the context around the same job, so cancelling that job in
            // onCleared stops all coroutines launched in this scope.
            return dispatcher + job
        }

    public final override fun onCleared() {
        job.cancel(null)
    }

    fun sendEvent(event: E) {
        events.trySend(event)
    }
}
