package com.landenia.camo.app;

import A.o_2;

import C6.b_2;

import T4.C_2;
import T4.i0_2;
import T4.w_2;

import Y4.e_2;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import device.DeviceUidProvider;

import io.sentry.android.core.N_2;
import io.sentry.android.core.S_2;
import io.sentry.android.core.performance.g;
import io.sentry.android.core.x_2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import lifecycle.ActivityLifecycleTracker;

import app.logging.FileLogger;
import app.logging.SentryLogTree;

import providers.CameraKitProvider;

import startup.StartAppKoin;

import timber.log.Timber;

/**
 * Registers a lifecycle tracker, starts Koin and Sentry, and plants a Timber tree, all timed as
 * part of Sentry's app start metrics.
 */
public final class CamoApp extends Application {

    public final Lazy<FileLogger> sessionLazy$delegate;
    public final Lazy<DeviceUidProvider> tokenLazy$delegate;
    public final e_2 appScope;

    public CamoApp() {
        super();

        // With SYNCHRONIZED, each provider runs at most once, on the first getValue, even across
        // threads.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        this.sessionLazy$delegate = LazyKt.lazy(mode, new CameraKitProvider(this, 0));
        this.tokenLazy$delegate = LazyKt.lazy(mode, new CameraKitProvider(this, 1));
        this.appScope = w_2.a(a.a_2.x(new i0_2(), C_2.a));
    }

    @Override
    public final void onCreate() {
        try {
            // Record the application start for Sentry's app start metrics.
            long startUptimeMillis = SystemClock.uptimeMillis();
            io.sentry.android.core.performance.f_2 startMetrics = io.sentry.android.core.performance.f_2.b();
            g startSpan = startMetrics.f;
            // The start time is written only while startSpan.d is still 0, so a start recorded
            // earlier is kept.
            if (startSpan.d == 0L) {
                startSpan.c(startUptimeMillis);
                startMetrics.e(this);
            }
            this.setTheme(2131886091);
            super.onCreate();
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

            StartAppKoin startAppKoin = new StartAppKoin(this, 6);
            // The start runs under the D6.a_2.a lock, and a non-null D6.a_2.b makes a second start
            // throw, so Koin starts at most once per process.
            synchronized (D6.a_2.a) {
                b_2 koinApplication = new b_2();
                if (D6.a_2.b != null) {
                    throw new o_2("A Koin Application has already been started", 6);
                }
                D6.a_2.b = koinApplication.a;
                startAppKoin.invoke(koinApplication);
                koinApplication.a();
            }

            Context applicationContext = this.getApplicationContext();
            x_2 sentryOptions = new x_2(9);
            S_2.a(applicationContext, new N_2(), sentryOptions);
            // Reading both lazies here makes their providers run after Koin has started and Sentry
            // is set up.
            String uid = this.tokenLazy$delegate.getValue().getUid();
            SentryLogTree tree = new SentryLogTree(this.sessionLazy$delegate.getValue(), uid);
            Timber.a.j(tree);

            // Close the onCreate span of the app start metrics.
            long endUptimeMillis = SystemClock.uptimeMillis();
            io.sentry.android.core.performance.f_2 endMetrics = io.sentry.android.core.performance.f_2.b();
            // The end is written only if no end time is set yet, so a later onCreate cannot move
            // it.
            if (endMetrics.f.e == 0L) {
                String spanName = CamoApp.class.getName().concat(".onCreate");
                g endSpan = endMetrics.f;
                endSpan.b = spanName;
                endSpan.e = endUptimeMillis;
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // this is no reliable shutdown hook.
        w_2.b(this.appScope);
    }

    /**
     * The unchecked cast lets a checked exception escape without a throws clause; the return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
