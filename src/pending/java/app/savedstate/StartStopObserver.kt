/*
 * Keeps a SavedStateOwner's isStarted flag in step with the observed lifecycle: true after
 * ON_START, false after ON_STOP, and unchanged for other events.
 */
package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(val owner: SavedStateOwner) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        val registry = owner
        if (event == Lifecycle.Event.ON_START) {
            registry.isStarted = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.isStarted = false
        }
    }
}
