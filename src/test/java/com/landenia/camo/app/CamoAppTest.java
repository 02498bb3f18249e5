/*
 * Checks what the application object sets up at start under Robolectric. It confirms that Koin
 * runs with the application bound as its Context, and that a planted Timber tree writes to a file
 * in the files directory. It also checks that a second Koin start fails and that the device uid
 * read through tokenLazy$delegate survives a process restart. Robolectric creates the application
 * and runs its onCreate before each test, so every test begins with Koin started. tearDown stops
 * Koin and removes all trees so the next test's start does not meet this one's.
 */
package com.landenia.camo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import device.DeviceUidProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.error.KoinAppAlreadyStartedException;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class CamoAppTest {

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
    }

    @Test
    public void startFromManifestStartsKoinAndWritesTheFileLog() throws Exception {
        CamoApp app = (CamoApp) RuntimeEnvironment.getApplication();
        // Koin's Java-facing get takes a Kotlin class, a qualifier and parameters; null for both
        // asks for the plain, unqualified Context definition.
        Object declared = GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(Context.class), null, null);
        assertEquals(app, declared);

        Timber.i("written through the planted tree");

        File log = new File(app.getFilesDir(), "android_camo_logs.txt");
        String text = "";
        // The file is re-read every 20 ms, up to 100 times (about 2 s), until the message shows,
        // so a write that lands after Timber.i returns is still seen; the final assert also checks
        // the "I: " priority prefix.
        for (int i = 0; i < 100 && !text.contains("written through the planted tree"); i++) {
            Thread.sleep(20);
            text = new String(Files.readAllBytes(log.toPath()));
        }
        assertTrue(text, text.contains("I: written through the planted tree"));
    }

    @Test
    public void secondKoinStartThrows() {
        CamoApp app = (CamoApp) RuntimeEnvironment.getApplication();
        // Robolectric already ran onCreate for this application, so this call starts Koin a second
        // time.
        KoinAppAlreadyStartedException e = assertThrows(KoinAppAlreadyStartedException.class, app::onCreate);
        assertEquals("A Koin Application has already been started", e.getMessage());
    }

    @Test
    public void deviceUidStaysTheSameAcrossReadsAndRestarts() {
        CamoApp app = (CamoApp) RuntimeEnvironment.getApplication();
        String uid = app.tokenLazy$delegate.getValue().getUid();
        assertEquals(uid, app.tokenLazy$delegate.getValue().getUid());

        // A restart: the process starts Koin again and reads the uid from a new provider.
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
        // A new application object attached to the same base context works on the same files and
        // preferences as the first.
        CamoApp restarted = new CamoApp();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        DeviceUidProvider provider = restarted.tokenLazy$delegate.getValue();
        // Reference inequality proves the provider is a new object, so an equal uid in the next
        // assert can only come from what the first provider left behind.
        assertTrue(provider != app.tokenLazy$delegate.getValue());
        assertEquals(uid, provider.getUid());
    }
}
