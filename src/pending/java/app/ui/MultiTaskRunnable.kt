/*
 * Runs one of many unrelated tasks against a single captured target, chosen by an integer kind, so
 * one Runnable type can be posted to handlers, executors and views. Each case casts target to the
 * type that kind needs, so kind and target must match at construction. Some cases keep working:
 * kind 0 reposts itself on the animation timeline, kind 3 drains a sequential executor through
 * drainQueue, and kinds 18 and 22 loop while pulling work from a queue or runner. The remaining
 * cases clear flags, cancel or release futures, or invoke a callback once.
 */
package app.ui

import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.C_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import app.camera.executor.CancellableCallback
import app.camera.executor.SequentialExecutor
import app.camera.futures.PendingRef
import app.camera.log.Logger
import app.camera.pipeline.DispatchRunnable
import app.camera.pipeline.Holder
import app.cleanup.ReferenceCleaner
import app.cleanup.ref.CleanableReference
import app.concurrent.future.PendingResult
import app.logging.TaskLog
import app.tasks.TaskRunner
import app.ui.actionbar.ToolbarMenuHost
import app.ui.compat.ViewCompatState
import app.ui.drag.DragHelper
import app.ui.host.HostView
import app.ui.host.TrackedReference
import app.ui.list.DropDownList
import app.ui.menu.MenuModel
import app.ui.sheet.SettleRunnable
import app.work.WorkScheduler
import app.work.queue.SerialTaskExecutor

class MultiTaskRunnable(
  @JvmField
  val target: Any?,
  @JvmField
  val kind: Int
) : Runnable {

  /**
   * Runs the queued tasks of the sequential executor until the queue is empty,
   * restoring the thread's interrupt flag if it was set while tasks ran.
   */
  fun drainQueue() {
    val executor = target as SequentialExecutor
    var started = false
    var interrupted = false
    try {
      while (true) {
        val queue = executor.queue
        // On the first pass this claims the executor. If state is already 4, the value this loop
        // sets while draining, it returns null and runs nothing; otherwise it increments runCount
        // and sets state 4.
        val runnable = synchronized(queue) {
          if (!started) {
            if (executor.state == 4) {
              return@synchronized null
            }
            executor.runCount += 1L
            executor.state = 4
            started = true
          }
          // An empty poll sets state back to 1 inside the same lock, so the empty check and the
          // reset happen together with respect to other holders of the queue lock.
          val next = executor.queue.poll() as Runnable?
          if (next == null) {
            executor.state = 1
          }
          next
        }
        if (runnable == null) {
          break
        }
        // Reading Thread.interrupted clears the flag before each task so it does not carry into
        // the next; the accumulated flag is restored on every exit path.
        interrupted = interrupted or Thread.interrupted()
        try {
          runnable.run()
        } catch (e: RuntimeException) {
          Logger.warn(
            "SequentialExecutor",
            "Exception while executing runnable $runnable",
            e
          )
        }
      }
    } catch (e: Throwable) {
      // Restores the interrupt flag before rethrowing, matching the normal exit below.
      if (interrupted) {
        Thread.currentThread().interrupt()
      }
      throw e
    }
    if (interrupted) {
      Thread.currentThread().interrupt()
    }
  }

  override fun run() {
    when (kind) {
      0 -> {
        val autoScroller = this.target as AutoScroller
        if (autoScroller.animating) {
          val needsReset = autoScroller.needsReset
          val scroller = autoScroller.clampedScroller
          // After a reset the timing restarts: start and deltaTime both become now, stopTime -1
          // means no stop yet, and stopValue is reset.
          if (needsReset) {
            autoScroller.needsReset = false
            val startTime = AnimationUtils.currentAnimationTimeMillis()
            scroller.startTime = startTime
            scroller.stopTime = -1L
            scroller.deltaTime = startTime
            scroller.stopValue = 0.5f
          }
          // Stops after the ramp-down period has passed beyond a set stop time, or when
          // shouldAnimate returns false; clearing animating ends the repost cycle.
          if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration ||
            !autoScroller.shouldAnimate()
          ) {
            autoScroller.animating = false
          } else {
            val needsCancel = autoScroller.needsCancel
            val targetView = autoScroller.targetView
            // Sends one ACTION_CANCEL (action 3) touch event to the target view, then recycles the
            // event.
            if (needsCancel) {
              autoScroller.needsCancel = false
              val uptimeMillis = SystemClock.uptimeMillis()
              val event =
                MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0)
              targetView.onTouchEvent(event)
              event.recycle()
            }
            // A deltaTime of 0 means timing never began, so no elapsed time can be measured.
            if (scroller.deltaTime == 0L) {
              throw RuntimeException("Cannot compute scroll delta before calling start()")
            }
            val currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis()
            val value = scroller.valueAt(currentAnimationTimeMillis)
            val elapsed = currentAnimationTimeMillis - scroller.deltaTime
            scroller.deltaTime = currentAnimationTimeMillis
            // value*4 - 4*value² is 4v(1-v), which peaks at 1 when v is 0.5. For example, 16 ms
            // elapsed, v 0.5 and targetVelocity 10 gives a scroll of 160.
            val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocity).toInt()
            autoScroller.listView.scrollListBy(delta)
            val registry = ViewCompatState.registry
            // Reposts itself for the next animation frame only on this branch, so scrolling
            // continues until the stop branch runs.
            targetView.postOnAnimation(this)
          }
        }
      }

      1 -> {
        val dragHelper = this.target as DragHelper

        dragHelper.setDragState(0)
      }

      2 -> {
        val holder = this.target as Holder

        // getAndSet(null) lets only the run that finds a pending value remove the callback; later
        // runs see null and do nothing.
        if ((holder.third as CancellableCallback).pending.getAndSet(null) != null) {
          (holder.first as Handler).removeCallbacks(holder.third as CancellableCallback)
        }
      }

      3 -> {
        try {
          // An Error escaping drainQueue leaves state at 4, so it is reset to 1 under the queue
          // lock before rethrowing, letting a later drain claim the executor.
          drainQueue()
        } catch (e: Error) {
          synchronized((this.target as SequentialExecutor).queue) {
            (this.target as SequentialExecutor).state = 1
          }
          throw e
        }
      }

      4 -> {
        // Clears updateScheduled under this runnable's monitor before doing the work.
        synchronized(this) {
          (this.target as HostView).updateScheduled = false
        }

        while (true) {
          // Polls until the shared reference queue is empty, releasing only TrackedReference
          // entries.
          val reference = HostView.referenceQueue.poll() ?: break
          if (reference is TrackedReference) {
            reference.release()
          }
        }

        // While detached, the attach listener is removed and then added, so it is registered once;
        // refresh runs only when the view is attached.
        if (!(this.target as HostView).view.isAttachedToWindow) {
          val view = (this.target as HostView).view
          val listener = HostView.attachListener
          view.removeOnAttachStateChangeListener(listener)
          (this.target as HostView).view.addOnAttachStateChangeListener(listener)
        } else {
          (this.target as HostView).refresh()
        }
      }

      // Cancels with interruption allowed.
      5 -> {
          (this.target as PendingResult).cancel(true)
        }

      6 -> {
          val pendingRef = this.target as PendingRef

        // Drops both references held by the PendingRef.
        pendingRef.future = null
        pendingRef.completer = null
        }

      7 -> {
          val scheduler = this.target as WorkScheduler
          val taskExecutor = scheduler.taskExecutor
          // Hands a DispatchRunnable (kind 25) to the scheduler's serial executor instead of
          // working on this thread.
          val task = DispatchRunnable(scheduler, 25)

        (taskExecutor as SerialTaskExecutor).submit(task)
        }

      8 -> {
        val settleRunnable = this.target as SettleRunnable

        // Clears isPosted before deciding whether to post again.
        settleRunnable.isPosted = false
        val bottomSheetBehavior = settleRunnable.behavior as BottomSheetBehavior<*>
        val dragHelper = bottomSheetBehavior.M

        // Keeps posting while the drag helper is still settling; after settling, J receives the
        // target state only if L equals 2.
        if (dragHelper != null && dragHelper.continueSettling()) {
          settleRunnable.postSettle(settleRunnable.targetState)
        } else if (bottomSheetBehavior.L == 2) {
          bottomSheetBehavior.J(settleRunnable.targetState)
        }
      }

      9 -> {
        val liveData = this.target as C_2

        // The stored value is taken and the field reset to C_2.k in one locked step; j is then
        // called outside the lock.
        val pending = synchronized(liveData.a) {
          val value = liveData.f
          liveData.f = C_2.k
          value
        }

        liveData.j(pending)
      }

      10 -> {
          val requestManager = this.target as com.bumptech.glide.l_2

          requestManager.d.g(requestManager)
        }

      11 -> {
        val menuHost = this.target as ToolbarMenuHost
        val windowCallback = menuHost.windowCallback
        val menu = menuHost.obtainMenu()
        val menuModel = if (menu is MenuModel) menu else null

        // Change dispatch is paused while the menu is rebuilt, and the finally block resumes it
        // even if a callback throws.
        menuModel?.stopDispatchingChanges()
        try {
          menu.clear()
          // If creating or preparing panel 0 returns false, the menu is cleared so no partly built
          // items remain.
          if (!windowCallback.onCreatePanelMenu(0,
              menu
            ) || !windowCallback.onPreparePanel(0, null, menu
            )
          ) {
            menu.clear()
          }
        } finally {
          menuModel?.startDispatchingChanges()
        }
      }

      // Kinds 12 through 17 all invoke a target of the same type.
      12 -> {
        val capture = this.target as io.sentry.android.replay.capture.b_2

        capture.invoke()
      }

      13 -> {
        val capture = this.target as io.sentry.android.replay.capture.b_2

        capture.invoke()
      }

      14 -> {
        val capture = this.target as io.sentry.android.replay.capture.b_2

        capture.invoke()
      }

      15 -> {
        val capture = this.target as io.sentry.android.replay.capture.b_2

        capture.invoke()
      }

      16 -> {
        val capture = this.target as io.sentry.android.replay.capture.b_2

        capture.invoke()
      }

      17 -> {
        val capture = this.target as io.sentry.android.replay.capture.b_2

        capture.invoke()
      }

      18 -> {
        val cleaner = this.target as ReferenceCleaner

        while (true) {
          try {
            while (true) {
              // remove() blocks until a reference is enqueued, and each one is passed to cleanUp
              // in turn; an InterruptedException re-asserts the interrupt flag and the outer loop
              // continues.
              cleaner.cleanUp((cleaner.queue as ReferenceQueue<*>).remove() as CleanableReference)
            }
          } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
          }
        }
      }

      19 -> {
          val dropDownList = this.target as DropDownList

        // Clears hoverRunnable before refreshing the drawable state.
        dropDownList.hoverRunnable = null
        dropDownList.drawableStateChanged()
        }

      20 -> {
        val autoComplete = this.target as SearchAutoComplete

        // Acts only when g is set, showing the soft input through InputMethodManager and then
        // clearing g.
        if (autoComplete.g) {
          (autoComplete.context.getSystemService("input_method") as
                  InputMethodManager).showSoftInput(autoComplete, 0)
          autoComplete.g = false
        }
      }

      21 -> {
          val toolbar = this.target as Toolbar

        toolbar.v()
        }

      22 -> {
        while (true) {
          val runner = this.target as TaskRunner
          // awaitTaskToRun is called holding the runner's monitor; a null result ends this worker.
          val task = synchronized(runner) {
            runner.awaitTaskToRun()
          }

          if (task == null) {
            return
          }

          val queue = task.queue!!
          // Timing and logging happen only at FINE level; otherwise nanoTime stays -1 and is never
          // read.
          val loggable = TaskRunner.logger.isLoggable(Level.FINE)

          val nanoTime: Long
          if (loggable) {
            val backend = queue.taskRunner.backend
            nanoTime = System.nanoTime()
            TaskLog.log(task, queue, "starting")
          } else {
            nanoTime = -1L
          }

          try {
            TaskRunner.runTask(runner, task)
          } catch (e: Throwable) {
            // On failure this same runnable is resubmitted to the backend's pool before the
            // exception is rethrown, so task processing continues on another thread; the finally
            // block logs the failed run.
            try {
              (runner.backend.c as ThreadPoolExecutor).execute(this)
              throw e
            } finally {
              if (loggable) {
                val backend = queue.taskRunner.backend
                TaskLog.log(task, queue, "failed a run in " + TaskLog.formatDuration(System.nanoTime() - nanoTime))
              }
            }
          }

          if (loggable) {
            val backend = queue.taskRunner.backend
            // Logs the duration of a successful run, then the loop fetches the next task.
            TaskLog.log(task, queue, "finished run in " + TaskLog.formatDuration(System.nanoTime() - nanoTime))
          }
        }
          }

      else -> {
        // Clicks the end icon, then jumps its drawables to the current state so no state-change
        // animation plays.
        val endIconView = (this.target as TextInputLayout).d.h

        endIconView.performClick()
        endIconView.jumpDrawablesToCurrentState()
      }
    }
  }
}
