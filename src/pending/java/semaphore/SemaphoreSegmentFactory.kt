/*
 * Builds a SemaphoreSegment from an id and the previous segment, always passing 0 as third
 * argument; FACTORY is a shared instance.
 */
package semaphore

class SemaphoreSegmentFactory :
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        @JvmField
        val FACTORY: SemaphoreSegmentFactory = SemaphoreSegmentFactory()
    }
}
