package com.belrorix.camerakit.support.media.recording.internal

/**
 * Holds per-thread instances that are taken out of their slot while an action runs on them
 * and are put back afterwards.
 */
internal object ReleaseOnceGuard {

    val releasers = ThreadLocalStore(PrimaryInstanceFactory)

    private val secondaryReleasers = ThreadLocalStore(SecondaryInstanceFactory)

    fun releaseInstance() {
        val function = InstanceReleaseAction
        // The !! throws if this thread's store holds no holder.
        val holder = releasers.threadLocal.get()!!
        // Spin until the instance has been taken out of its slot.
        while (!holder.slot.compareAndSet(holder.instance, null)) {
        }
        val instance = holder.instance
        try {
            function(instance)
        } finally {
            // A throw here replaces any exception thrown by the action.
            if (instance != holder.instance) {
                throw IllegalStateException("attempt to release different instance")
            }
            // Retries only while the slot is still empty; if another thread fills it first, the
            // instance is not put back.
            val released = holder.instance
            // Put the instance back while the slot is still empty.
            while (!holder.slot.compareAndSet(null, released) && holder.slot.get() == null) {
            }
        }
    }
}
