/*
 * Routes one frame result by kind. Kind 0 passes it to the listener in target, and kind 1 sends it
 * to a PairingNavigator. Any other kind removes the consumer list stored in PendingCallbacks under
 * target's string key while holding the lock, then calls each consumer after releasing it. A
 * second call for the same key therefore finds nothing and returns.
 */
package app.callback

import app.frames.FrameConsumer
import app.frames.FrameResult
import app.frames.PendingCallbacks
import app.navigation.PairingNavigator
import java.util.ArrayList

class CallbackDispatcher(@JvmField var target: Any?, @JvmField val kind: Int) : FrameConsumer {
    /**
     * With no listener in target, accept throws NullPointerException until target is set.
     */
    constructor() : this(null, KIND_CONSUMER)

    override fun accept(result: Any?) {
        if (kind == KIND_CONSUMER) {
            (((target as FrameConsumer?) ?: throw NullPointerException("Listener is not set."))).accept(result)
            return
        } else if (kind == KIND_NAVIGATOR) {
            // A null result reaches the navigator as FrameResult(-3).
            val frameResult = result as FrameResult?
            (((target as PairingNavigator))).navigate(frameResult ?: FrameResult(-3))
            return
        }
        // Any other kind: hand the result to every consumer waiting under the key held in target.
        val frameResult = result as FrameResult?
        val callbackList: ArrayList<*>
        synchronized(PendingCallbacks.lock) {
            val consumers = PendingCallbacks.callbacks
            callbackList = (consumers.getOrDefault((target as String), null) as ArrayList<*>?) ?: return
            consumers.remove((target as String))
        }
        var index = 0
        while (index < callbackList.size) {
            ((callbackList[index] as FrameConsumer)).accept(frameResult)
            index++
        }
    }

    companion object {
        private const val KIND_CONSUMER: Int = 0
        private const val KIND_NAVIGATOR: Int = 1
    }
}
