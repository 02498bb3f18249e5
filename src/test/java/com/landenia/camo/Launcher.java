package com.landenia.camo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landenia.camo.app.CamoApp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import keystore.AndroidKeyStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

/**
 * Starts the app under Robolectric, its host: the Application from the manifest, then the main
 * looper runs for -Dlauncher.seconds (default 5). Not a test: run it with
 * {@code mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.seconds=5}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The JVM host has no "AndroidKeyStore": the app's encrypted preferences ("secPrefs") need
        // the stand-in before their first use. Koin builds them lazily, after this line.
        AndroidKeyStoreStandIn.install();
        long seconds = Long.getLong("launcher.seconds", 5L);
        CamoApp app = (CamoApp) RuntimeEnvironment.getApplication();
        System.out.println("[launcher] application: " + app.getClass().getName());
        System.out.println("[launcher] Koin started with "
                + GlobalContext.INSTANCE.get().getInstanceRegistry().size() + " definitions");
        System.out.println("[launcher] device uid: " + app.tokenLazy$delegate.getValue().getUid());
        Timber.i("launcher: app started");

        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        File log = new File(app.getFilesDir(), "android_camo_logs.txt");
        System.out.println("[launcher] log file: " + log.getAbsolutePath());
        List<String> lines = Files.readAllLines(log.toPath());
        for (String line : lines.subList(0, Math.min(20, lines.size()))) {
            System.out.println("[log] " + line);
        }
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
    }
}
