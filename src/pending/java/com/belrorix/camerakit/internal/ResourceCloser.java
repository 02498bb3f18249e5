/*
 * Lets eight kinds of resource be released through one Closeable, so each can sit in a
 * try-with-resources block or a list of closeables. The kind picks the release helper, and the
 * resource is cast to the type that helper takes. Kinds 0 to 6 each have their own helper, and any
 * other kind goes to AudioInputSource.release for an AudioRecorder. The closer keeps no closed
 * flag, so closing it twice calls the helper twice.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;
import com.belrorix.camerakit.support.media.picker.source.internal.CameraRollMediaSource2;
import com.belrorix.camerakit.support.media.picker.source.internal.PickerSession;
import com.belrorix.camerakit.support.media.recording.internal.AudioInputSource;
import com.belrorix.camerakit.support.media.recording.internal.AudioRecorder;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceCloser implements Closeable, AutoCloseable {

    public final int kind;
    public final Object resource;

    public ResourceCloser(Object resource, int kind) {
        this.kind = kind;
        this.resource = resource;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        // A resource whose type does not match kind throws ClassCastException before any release
        // work starts.
        switch (kind) {
            case 0:
                HolderCleanup.release((ValueHolder2) this.resource);
                return;
            case 1:
                BagCleanup.dispose((DisposableBag) this.resource);
                return;
            case 2:
                FileSource.clearReference((AtomicReference) this.resource);
                return;
            case 3:
                StateCleanup.reset((ConfigState) this.resource);
                return;
            case 4:
                SurfaceTextureInput.release((SurfaceTextureInput) this.resource);
                return;
            case 5:
                CameraXImageProcessorSource.closeOutput((A.n_2) this.resource);
                return;
            case 6:
                CameraRollMediaSource2.closeSession((PickerSession) this.resource);
                return;
            default:
                AudioInputSource.release((AudioRecorder) this.resource);
                return;
        }
    }
}
