/*
 * Supplies PlatformRandom with the calling thread's ThreadLocalRandom, fetched again on every call
 * rather than stored.
 */
package app.random

import app.platform.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomProvider : PlatformRandom() {

    public override fun impl(): Random = ThreadLocalRandom.current()

    public override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

}
