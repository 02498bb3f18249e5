/*
 * Builds segments exactly as SemaphoreSegmentFactory does, as a separate type with its own shared
 * FACTORY instance.
 */
package semaphore

class SemaphoreSegmentFactoryAlt : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        @JvmField
        val FACTORY: SemaphoreSegmentFactoryAlt = SemaphoreSegmentFactoryAlt()
    }
}
