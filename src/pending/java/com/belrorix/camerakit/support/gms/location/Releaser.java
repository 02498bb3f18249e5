/*
 * Maps a numeric index, fixed at construction, to one static release, dispose or detach call
 * elsewhere in the program. A single Closeable type can therefore stand for many different
 * actions. Callers choose the action through the index and then close the object.
 */
package com.belrorix.camerakit.support.gms.location;

import com.belrorix.camerakit.adjustments.AdjustmentsComponent;
import com.belrorix.camerakit.support.media.picker.source.internal.CameraRollMediaSource2;
import com.belrorix.camerakit.support.media.recording.internal.AudioRecorder;
import com.belrorix.camerakit.support.permissions.CloseablesKt;
import com.belrorix.camerakit.support.widget.Closeables;
import com.belrorix.camerakit.support.widget.FlashBehaviorKt;
import com.belrorix.camerakit.support.widget.MediaPickerView;

import java.io.Closeable;

// Runs the release action selected by index when closed.
public final class Releaser implements Closeable, AutoCloseable {
    /**
     * Chooses the branch taken in close; the constructor accepts any int without checking it.
     */
    public final int index;

    public Releaser(int index) {
        this.index = index;
    }

    @Override
    public final void close() {
        // Indexes 0 to 9 each select one call, and every other value, negative ones included,
        // reaches the default AudioRecorder release. Nothing records that close already ran, so
        // each further close repeats the same call.
        switch (index) {
            case 0:
                GmsLocationProcessorSource$attach$1.release();
                return;
            case 1:
                CameraRollMediaSource2.release();
                return;
            case 2:
                CloseablesKt.release();
                return;
            case 3:
                Closeables.release();
                return;
            case 4:
                com.belrorix.camerakit.support.widget.CloseablesKt.release();
                return;
            case 5:
                FlashBehaviorKt.release();
                return;
            case 6:
                MediaPickerView.release();
                return;
            // Indexes 7, 8 and 9 call three different methods on the same Noop processor.
            case 7:
                AdjustmentsComponent.Processor.Noop.dispose();
                return;
            case 8:
                AdjustmentsComponent.Processor.Noop.release();
                return;
            case 9:
                AdjustmentsComponent.Processor.Noop.detach();
                return;
            default:
                AudioRecorder.release();
                return;
        }
    }
}
