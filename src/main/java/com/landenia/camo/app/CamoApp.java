/*
 * Application class that runs app-wide setup in onCreate. It records Sentry's app-start span,
 * applies the theme, registers an activity tracker and starts Koin once. It then initialises
 * Sentry and plants a Timber tree that receives a file logger and the device uid. Both of those
 * objects come from synchronized lazies built by CameraKitProvider and created on first use.
 * appScope is a coroutine scope for app-wide work and is cancelled in onTerminate.
 */
package com.landenia.camo.app;

import com.landenia.camo.R;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import device.DeviceUidProvider;

import io.sentry.android.core.AndroidLogger;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.performance.AppStartMetrics;
import io.sentry.android.core.performance.TimeSpan;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import lifecycle.ActivityLifecycleTracker;

import app.logging.FileLogger;
import app.logging.SentryLogTree;

import providers.CameraKitProvider;

import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.error.KoinAppAlreadyStartedException;

import startup.StartAppKoin;

import timber.log.Timber;

public final class CamoApp extends Application {

    /**
     * Built by CameraKitProvider with code 0 on the first getValue. SYNCHRONIZED mode creates a
     * single instance even when several threads ask at once.
     */
    public final Lazy<FileLogger> sessionLazy$delegate;
    /**
     * Built by CameraKitProvider with code 1 on first use. onCreate reads the uid from it.
     */
    public final Lazy<DeviceUidProvider> tokenLazy$delegate;
    public final CoroutineScope appScope;

    public CamoApp() {
        super();

        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        this.sessionLazy$delegate = LazyKt.lazy(mode, new CameraKitProvider(this, 0));
        this.tokenLazy$delegate = LazyKt.lazy(mode, new CameraKitProvider(this, 1));
        // The SupervisorJob keeps one failing child coroutine from cancelling its siblings. Work
        // runs on the Default dispatcher.
        this.appScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    }

    @Override
    public final void onCreate() {
        try {
            // Record the application start for Sentry's app start metrics.
            long startUptimeMillis = SystemClock.uptimeMillis();
            AppStartMetrics startMetrics = AppStartMetrics.getInstance();
            TimeSpan startSpan = startMetrics.getApplicationOnCreateTimeSpan();
            // The start time is written only while the span has not started, so a start recorded
            // earlier is kept.
            if (startSpan.hasNotStarted()) {
                startSpan.setStartedAt(startUptimeMillis);
                // Lifecycle callbacks for the start metrics are registered only when this call
                // recorded the start.
                startMetrics.registerLifecycleCallbacks(this);
            }
            // The theme is set before super.onCreate and before any activity starts.
            this.setTheme(R.style.Theme_Camo);
            super.onCreate();
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

            // Passed the new KoinApplication inside the lock below, so it configures Koin before
            // eager instances are created.
            StartAppKoin startAppKoin = new StartAppKoin(this, 6);
            // The start runs under the GlobalContext lock, and a registered Koin makes a second
            // start throw, so Koin starts at most once per process.
            synchronized (GlobalContext.INSTANCE) {
                KoinApplication koinApplication = KoinApplication.Companion.init();
                if (GlobalContext.INSTANCE.getOrNull() != null) {
                    throw new KoinAppAlreadyStartedException("A Koin Application has already been started");
                }
                GlobalContext.INSTANCE.startKoin(koinApplication);
                startAppKoin.invoke(koinApplication);
                // Runs after startAppKoin has configured the application, so eager definitions are
                // built here inside the lock.
                koinApplication.createEagerInstances();
            }

            Context applicationContext = this.getApplicationContext();
            // An empty DSN keeps Sentry disabled: it sends nothing. The camo.sentry.dsn system
            // property may name one.
            SentryAndroid.init(applicationContext, new AndroidLogger(),
                    sentryOptions -> sentryOptions.setDsn(System.getProperty("camo.sentry.dsn", "")));
            // This first getValue on each lazy creates the uid provider and the file logger.
            String uid = this.tokenLazy$delegate.getValue().getUid();
            SentryLogTree tree = new SentryLogTree(this.sessionLazy$delegate.getValue(), uid);
            Timber.plant(tree);

            // Close the onCreate span of the app start metrics.
            long endUptimeMillis = SystemClock.uptimeMillis();
            AppStartMetrics endMetrics = AppStartMetrics.getInstance();
            // The span is stopped only once. A span that is already stopped keeps its earlier end
            // time and description.
            if (endMetrics.getApplicationOnCreateTimeSpan().hasNotStopped()) {
                // The description becomes the class name followed by ".onCreate".
                String spanName = CamoApp.class.getName().concat(".onCreate");
                TimeSpan endSpan = endMetrics.getApplicationOnCreateTimeSpan();
                endSpan.setDescription(spanName);
                endSpan.setStoppedAt(endUptimeMillis);
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown as it is, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Cancels appScope and every coroutine still running in it.
        CoroutineScopeKt.cancel(this.appScope, null);
    }

    /**
     * Generic erasure means the cast to T is never checked, so checked throwables pass through
     * without a throws clause. The return type lets callers write throw, though the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
