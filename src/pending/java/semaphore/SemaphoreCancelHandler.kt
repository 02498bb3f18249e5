/*
 * Cancellation callback that ignores its cause and calls d(null) on the held semaphore; in any
 * mode but 0 it first clears a field through c_2.g_2.
 */
package semaphore

import semaphore.b_2
import semaphore.c_2

class SemaphoreCancelHandler(
    private val semaphore: c_2,
    private val segment: b_2,
    private val mode: Int
) : Function1<Throwable?, kotlin.Unit?> {
    override fun invoke(cause: Throwable?) {
        when (mode) {
            0 -> {
                segment.javaClass
                semaphore.d(null)
            }
            else -> {
                c_2.g_2.set(semaphore, null)
                semaphore.d(null)
            }
        }
    }
}
