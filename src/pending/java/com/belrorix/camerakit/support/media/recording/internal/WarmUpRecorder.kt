/*
 * Runs surface warm-up on its own looper thread: warmUp posts the work to the handler, and stop
 * sets the stopped flag and quits that looper. Each warm-up checks the flag under this object's
 * lock before it creates a new latch.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler
import android.view.Surface
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class WarmUpRecorder(mediaTransaction: FrameKey, i: Int) {
  val applicator = TraceLogger("WarmUpRecorderApplicator", mediaTransaction)
  val handler = Handler(
    SchedulingExecutors.startLooperThread("WarmUpRecorderApplicator", i)
  )

  val monitor = FlagHolder()
  val stopped = AtomicBoolean(false)
  var warmUpLatch: CountDownLatch? = null

  fun stop() {
    stopped.set(true)
    // quitSafely still delivers messages that are already due, so those see the stopped flag and
    // return early.
    handler.looper.quitSafely()
  }

  fun warmUp(surface: Surface, i: Int) {
    handler.post { prepareSurface(surface, i) }
  }

  private fun prepareSurface(surface: Surface, i: Int) {
    synchronized(this) {
      if (stopped.get()) {
        return
      }
      warmUpLatch = CountDownLatch(1)
    }
    WarmUpParams(i)
    try {
      HashSet<Any>()
      LinkedList<Any>()
      RecorderSupport.obtain()
      // This path always ends in a NullPointerException.
      throw null!!
    } catch (t: RecorderException) {
      throw RuntimeException(t)
    }
  }
}
