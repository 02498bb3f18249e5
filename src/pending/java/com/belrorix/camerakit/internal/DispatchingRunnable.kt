/*
 * Runs one of many deferred actions chosen by an integer code, casting target and argument to
 * whatever that code expects. Most codes forward to a single method. The longer branches guard
 * their work against failure, either by logging throwables through a logger or by using finally so
 * that follow-up steps still happen. Callers must pair each code with objects of the matching
 * types, because a mismatch only fails at run time with a ClassCastException.
 */
package com.belrorix.camerakit.internal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.view.Choreographer
import app.callbacks.ConnectionUiPresenter
import app.mainthread.DispatchingFunction
import com.belrorix.camerakit.support.arcore.ArCoreImageProcessorSource
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource
import com.belrorix.camerakit.support.media.picker.source.internal.gd
import com.belrorix.camerakit.support.media.picker.source.internal.jc
import com.belrorix.camerakit.support.media.picker.source.internal.p4
import executor.SerialExecutor
import font.FontCallback
import io.sentry.Breadcrumb
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SpotlightIntegration
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SystemEventsBreadcrumbsIntegration
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.android.replay.ScreenshotRecorder
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.CacheUtils
import io.sentry.cache.PersistingScopeObserver
import io.sentry.ndk.NativeScope
import io.sentry.protocol.Contexts
import io.sentry.protocol.SentryId
import io.sentry.protocol.User
import util.ConfigurationBuilder
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPOutputStream

class DispatchingRunnable(val type: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // Any code above 28 falls through to the font callback branch.
        when (type) {
            0 -> (target as kv5).a(argument as Exception)
            1 -> (target as kv5).a(argument as mv5)
            2 -> (target as kv5).b(argument as String)
            3 -> (target as lk4).a(argument as f35)
            4 -> lv3.a(target as lv3, argument as String)
            5 -> (target as nd).b(argument as String)
            6 -> wy3.a(target as wy3, argument as Array<y33>)
            7 -> wy3.b(target as wy3, argument as Array<String>)
            8 -> ArCoreImageProcessorSource.j(target as ArCoreImageProcessorSource, argument as CountDownLatch)
            9 -> CameraXImageProcessorSource.e(target as CameraXImageProcessorSource, argument as CountDownLatch)
            10 -> jc.b(target as p4, argument as gd)
            11 -> {
                target as SerialExecutor
                val task = argument as Runnable
                // scheduleNext sits in finally so the executor moves on to its next queued task
                // even when this one throws.
                try {
                    task.run()
                } finally {
                    target.scheduleNext()
                }
            }
            12 -> (target as io.sentry.p_2).f(argument as io.sentry.e2_2)
            13 -> {
                target as io.sentry.g1_2
                val scopes = argument as io.sentry.X_2
                val timeoutMillis = target.j().getShutdownTimeoutMillis()
                scopes.j(timeoutMillis)
            }
            14 -> {
                target as SpotlightIntegration
                val d = argument as ConnectionUiPresenter

                try {
                    // Missing options raise IllegalArgumentException, which the outer catch logs
                    // as a connection error, so nothing is sent.
                    val currentOptions = target.b ?: throw IllegalArgumentException("SentryOptions are required to send envelopes.")
                    // When no connection URL is configured, the flag io.sentry.util.g.a chooses
                    // between two built-in local stream addresses.
                    val conn: HttpURLConnection = SpotlightIntegration.d(currentOptions.getSpotlightConnectionUrl() ?: if (io.sentry.util.g.a) "http://10.0.2.2:8969/stream" else "http://localhost:8969/stream")

                    try {
                        // The envelope is serialized through a GZIP stream, and closing that
                        // stream first writes its trailer before the connection's output stream is
                        // closed.
                        conn.outputStream.use { outputStream ->
                            GZIPOutputStream(outputStream).use { stream ->
                                currentOptions.getSerializer().b(d, stream)
                            }
                        }
                    } catch (e: Throwable) {
                        target.c.r(SentryLevel.ERROR, "An exception occurred while submitting the envelope to the Sentry server.", e)
                    } finally {
                        // The response code is logged even after a failed send. The inner finally
                        // hands conn to SpotlightIntegration.c whether or not reading the code
                        // throws.
                        try {
                            target.c.i(SentryLevel.DEBUG, "Envelope sent to spotlight: %d", conn.responseCode)
                        } finally {
                            SpotlightIntegration.c(conn)
                        }
                    }
                } catch (e: Exception) {
                    target.c.r(SentryLevel.ERROR, "An exception occurred while creating the connection to spotlight.", e)
                }
            }
            15 -> {
                target as AnrIntegration
                val options = argument as SentryAndroidOptions
                // The lock from d.a() is held while flag c is checked, so the check and the call
                // to c(options) happen together with respect to other holders of that lock.
                target.d.a().use {
                    if (!target.c) {
                        target.c(options)
                    }
                }
            }
            16 -> {
                target as SystemEventsBreadcrumbsIntegration
                val options = argument as SentryOptions
                // Same pattern with lock g and flag f; options must really be SentryAndroidOptions
                // or the cast throws.
                target.g.a().use {
                    if (!target.f) {
                        target.c(options as SentryAndroidOptions)
                    }
                }
            }
            17 -> {
                target as SentryFrameMetricsCollector
                try {
                    // Choreographer.getInstance throws when the current thread has no Looper; the
                    // error is logged and k keeps its previous value.
                    target.k = Choreographer.getInstance()
                } catch (e: Throwable) {
                    (argument as io.sentry.android.core.N_2).r(SentryLevel.ERROR, "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.", e)
                }
            }
            18 -> {
                target as NdkScopeObserver
                val scope = argument as Breadcrumb
                // The level becomes the lowercase enum name, or null when j is null; the timestamp
                // is formatted through ConfigurationBuilder.
                val level = scope.j?.name?.lowercase(Locale.ROOT)
                val data = ConfigurationBuilder.formatTimestamp(scope.a())
                var new: String? = null

                try {
                    val newData = scope.g
                    // Empty data stays null, so only non-empty maps are serialized. A
                    // serialization failure is logged and the breadcrumb is still added without
                    // data.
                    if (!newData.isEmpty()) {
                        new = target.a.getSerializer().c(newData)
                    }
                } catch (e: Throwable) {
                    target.a.getLogger().p(SentryLevel.ERROR, e, "Breadcrumb data is not serializable.")
                }

                NativeScope.nativeAddBreadcrumb(level, scope.e, scope.h, scope.f, data, new)
            }
            19 -> {
                target as NdkScopeObserver
                val user = argument as User?

                if (user == null) {
                    NativeScope.nativeRemoveUser()
                } else {
                    NativeScope.nativeSetUser(user.c, user.b, user.e, user.d)
                }
            }
            20 -> {
                target as ScreenshotRecorder
                val root = argument as ViewHierarchyNode
                val screenshot: Bitmap = target.j
                // Draws onto target's reusable bitmap j through the lazily built matrix l and lets
                // DispatchingFunction code 4 visit the view tree with the canvas. It then hands
                // the bitmap to f.j and sets flag o to true and flag m to false.
                val canvas = Canvas(screenshot)
                canvas.setMatrix((target.l as Lazy<*>).value as Matrix)
                root.a(DispatchingFunction(4, target, canvas))
                target.f.j(screenshot)
                target.o.set(true)
                target.m.set(false)
            }
            21 -> {
                target as P2
                val options = argument as SentryOptions

                // Failures are logged with the task name instead of propagating to the executing
                // thread.
                try {
                    target.run()
                } catch (e: Throwable) {
                    options.getLogger().r(SentryLevel.ERROR, "Failed to execute task ".plus("WindowRecorder.capture"), e)
                }
            }
            22 -> {
                // Same as code 21, with a different task name in the log message.
                target as P2
                val options = argument as SentryOptions

                try {
                    target.run()
                } catch (e: Throwable) {
                    options.getLogger().r(SentryLevel.ERROR, "Failed to execute task ".plus("ReplayIntegration.finalize_previous_replay"), e)
                }
            }
            // Codes 23 to 26 store their argument under a fixed file name via d.
            23 -> (target as PersistingScopeObserver).d(argument as User, "user.json")
            24 -> (target as PersistingScopeObserver).d(argument as Contexts, "contexts.json")
            25 -> (target as PersistingScopeObserver).d(argument as io.sentry.n2_2, "breadcrumbs.json")
            26 -> (target as PersistingScopeObserver).d(argument as SentryId, "replay.json")
            27 -> {
                target as PersistingScopeObserver
                val transaction = argument as String?
                if (transaction == null) {
                    CacheUtils.a(target.a, ".scope-cache", "transaction.json")
                } else {
                    target.d(transaction, "transaction.json")
                }
            }
            28 -> {
                val task = argument as Runnable
                target as PersistingScopeObserver
                try {
                    // Throwables from the serialization task are logged, not rethrown.
                    task.run()
                } catch (e: Throwable) {
                    target.a.getLogger().r(SentryLevel.ERROR, "Serialization task failed", e)
                }
            }
            else -> (target as FontCallback).onFontRetrieved(argument as Typeface)
        }
    }
}
