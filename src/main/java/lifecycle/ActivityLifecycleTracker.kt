/*
 * Logs every activity's created, started, resumed, paused, stopped and destroyed callbacks as
 * Timber debug lines.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

/** Logs each activity's lifecycle to the app's log. */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = track(activity, "created")
    override fun onActivityStarted(activity: Activity) = track(activity, "started")
    override fun onActivityResumed(activity: Activity) = track(activity, "resumed")
    override fun onActivityPaused(activity: Activity) = track(activity, "paused")
    override fun onActivityStopped(activity: Activity) = track(activity, "stopped")
    /**
     * State saves return Unit without logging, so they never appear in the log.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = track(activity, "destroyed")

    /**
     * A line reads, for example, "Activity SettingsActivity paused": the runtime class's simple
     * name, then the event word.
     */
    private fun track(activity: Activity, event: String) = Timber.d("Activity ${activity.javaClass.simpleName} $event")
}
