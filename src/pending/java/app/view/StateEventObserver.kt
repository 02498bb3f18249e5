/*
 * Adds or removes an action in a dispatcher's provider list as lifecycle events cross the chosen
 * state, and runs onInvalidate after each change.
 */
package app.view

import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StateEventObserver(
  val dispatcher: Dispatcher,
  val state: State,
  val action: LegalProcessorSource,
) : LifecycleEventObserver {
  override fun onStateChanged(source: LifecycleOwner, event: Event) {
    with(dispatcher) {
      // This is the event that enters the state. For example, STARTED adds on ON_START and removes
      // on ON_STOP, while other states map to null.
      val dispatchOnAdd =
        when (state) {
          State.CREATED -> Event.ON_CREATE
          State.STARTED -> Event.ON_START
          State.RESUMED -> Event.ON_RESUME
          else -> null
        }

      if (event == dispatchOnAdd) {
        providers.add(action)
        onInvalidate.run()
        return
      }
      // This is checked before the remove mapping, so ON_DESTROY always goes to the dispatcher's
      // remove and does not run onInvalidate here.
      if (event == Event.ON_DESTROY) {
        remove(action)
        return
      }

      val dispatchOnRemove =
        when (state) {
          State.CREATED -> Event.ON_DESTROY
          State.STARTED -> Event.ON_STOP
          State.RESUMED -> Event.ON_PAUSE
          else -> null
        }

      if (event == dispatchOnRemove) {
        providers.remove(action)
        onInvalidate.run()
      }
    }
  }
}
