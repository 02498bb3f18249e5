/*
 * Checks what LumberYardInstaller does when Robolectric creates it as a content provider. It
 * deletes old.log from the external files directory but keeps keep.txt, and it stores the
 * Application in CameraKitHolder. It also plants a Timber tree that keeps recent entries in the
 * holder's queue. The test polls for the deletion because it may finish after setup returns.
 * Logging 250 warnings then shows the queue capped at 200, with the oldest entries dropped.
 */
package au.com.elrafen.debugdrawer.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.logs.CameraKitHolder;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import records.LogEntry;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LumberYardInstallerTest {

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
    }

    @Test
    public void deletesLogFilesAndKeepsTheLastEntriesInMemory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(null);
        File oldLog = new File(dir, "old.log");
        File other = new File(dir, "keep.txt");
        assertTrue(oldLog.createNewFile());
        assertTrue(other.createNewFile());
        // Clears the trees planted when the Application started, so the entries counted come from
        // the installer's tree.
        Timber.uprootAll();

        Robolectric.setupContentProvider(LumberYardInstaller.class);

        // Polls at most 100 times, 20 ms apart (about 2 seconds).
        for (int i = 0; i < 100 && oldLog.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(oldLog.exists());
        assertTrue(other.exists());
        assertEquals(app, CameraKitHolder.INSTANCE.application);

        for (int i = 0; i < 250; i++) {
            Timber.tag("yard").w("entry %d", i);
        }
        // Holds the holder's log lock so the queue cannot change while it is checked.
        synchronized (CameraKitHolder.INSTANCE.getLogLock()) {
            assertEquals(200, CameraKitHolder.INSTANCE.getLogQueue().size());
            // Putting 250 entries into 200 places drops entries 0 to 49, so the first entry kept
            // is entry 50.
            assertEquals(new LogEntry(android.util.Log.WARN, "yard", "entry 50"), CameraKitHolder.INSTANCE.getLogQueue().getFirst());
            assertEquals("entry 249", CameraKitHolder.INSTANCE.getLogQueue().getLast().getMessage());
        }
    }
}
