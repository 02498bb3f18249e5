/*
 * Dispatches broadcasts for four kinds of target, chosen by an integer. A Wi-Fi state change calls
 * the presenter. An install status is mapped onto listener states. A bare notification reaches the
 * camera component. A connectivity change restarts unfinished requests once the network returns.
 * The target is held as Any and cast per kind, so the kind must match the target's type.
 */
package app.connection

import app.util.RegionMatchesKt
import app.camera.pipeline.RequestTracker
import app.dialog.InstallStatusCallback
import app.activityresult.CameraComponent
import app.callbacks.ConnectionUiPresenter
import app.connectivity.ConnectivityMonitor
import app.requests.Request
import com.bumptech.glide.l_2
import com.google.ar.core.E_2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

    /**
     * Only kind 0 has a typed constructor; any kind other than 0, 1 or 2 takes the connectivity
     * branch.
     */
    class ReceiverDispatcher(private val target: Any, private val kind: Int) : BroadcastReceiver() {
        constructor(target: ConnectionUiPresenter) : this(target, 0)

        override fun onReceive(context: Context?, intent: Intent?) {
            when (kind) {
                0 -> {
                    // Fires only when the wifi_state extra equals 1; a missing extra reads as 4
                    // and never matches.
                    if (intent != null && intent.action == "android.net.wifi.WIFI_STATE_CHANGED" && intent.getIntExtra("wifi_state", 4) == 1) {
                        (target as ConnectionUiPresenter).invoke()
                    }
                }
                1 -> {
                    val action = intent?.action
                    val extras = intent?.extras
                    if ("com.google.android.play.core.install.ACTION_INSTALL_STATUS" == action && extras != null && extras.containsKey("install.status")) {
                        val installStatus = extras.getInt("install.status")
                        val installListener = target as InstallStatusCallback
                        // Statuses 1, 2 and 3 map to ACCEPTED, 4 to COMPLETED and 6 to CANCELLED;
                        // any other value, such as 5, reports nothing.
                        if (installStatus != 1 && installStatus != 2 && installStatus != 3) {
                            if (installStatus != 4) {
                                if (installStatus == 6) {
                                    installListener.onStatus(E_2.CANCELLED)
                                }
                            } else {
                                installListener.onStatus(E_2.COMPLETED)
                            }
                        } else {
                            installListener.onStatus(E_2.ACCEPTED)
                        }
                    }
                }
                2 -> (target as CameraComponent).onChange()
                else -> {
                    val monitor = target as ConnectivityMonitor
                    // The old value is kept so logging and restarts happen only when the fresh
                    // check differs from the stored state.
                    val wasConnected = monitor.isConnected
                    monitor.isConnected = ConnectivityMonitor.checkConnected(context)
                    if (wasConnected != (target as ConnectivityMonitor).isConnected) {
                        val isLoggable = Log.isLoggable("ConnectivityMonitor", 3)
                        if (isLoggable) {
                            Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + (target as ConnectivityMonitor).isConnected)
                        }
                        val currentMonitor = target as ConnectivityMonitor
                        val listener = currentMonitor.listener
                        // Restarts unfinished requests once the connection is back
                        if (currentMonitor.isConnected) {
                            synchronized(listener.lock as l_2) {
                                val tracker = listener.tracker as RequestTracker
                                // Loops over a snapshot, so clearing or beginning requests inside
                                // the loop does not touch the set being iterated.
                                for (request in RegionMatchesKt.snapshot(tracker.requests as Set<*>) as ArrayList<Request>) {
                                    if (!request.isComplete() && !request.isCleared()) {
                                        request.clear()
                                        // While the tracker is paused, cleared requests are queued
                                        // in pendingRequests instead of starting at once.
                                        if (!tracker.isPaused) {
                                            request.begin()
                                        } else {
                                            (tracker.pendingRequests as ArrayList<Request>).add(request)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
