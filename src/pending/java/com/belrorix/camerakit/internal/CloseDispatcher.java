/*
 * Packs one of fifteen release actions into a Closeable. The tag picks the action in close, and
 * first and second are the two arguments it receives. Only the casts tie each tag to its argument
 * types, so whoever builds one must pass values of the types shown for that tag, or close fails
 * with ClassCastException. Any tag outside 0 to 13 runs the recording release in the default
 * branch.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

import com.belrorix.camerakit.ImageProcessor;
import com.belrorix.camerakit.LegalProcessor;
import com.belrorix.camerakit.MediaProcessor;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;
import com.belrorix.camerakit.support.arcore.ArCoreImageProcessorSource;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;
import com.belrorix.camerakit.support.gms.location.GmsLocationProcessorSource;
import com.belrorix.camerakit.support.gms.location.GmsLocationProcessorSource$attach$1;
import com.belrorix.camerakit.support.gms.location.GmsLocationProcessorSource$attach$1$subscribeTo$locationCallback$1;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloseDispatcher implements Closeable, AutoCloseable {
    public final Object first;
    public final Object second;
    public final int tag;

    public CloseDispatcher(int tag, Object first, Object second) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void close() throws IOException {
        switch (tag) {
            case 0:
                // Tags 0 and 6 both take a Context with a receiver, but go through different
                // helpers.
                LegalPromptKt.unregisterLegalReceiver((Context) this.first, (LegalReceiver) this.second);
                return;
            case 1:
                ArCoreInput.removeConsumer((ArCoreInput) this.first, (Consumer) this.second);
                return;
            case 2:
                // Tags 2 and 5 pass an AtomicBoolean together with the closeable to closeOnce
                // helpers.
                GuardedCloseable.closeOnce((AtomicBoolean) this.first, (GuardedCloseable) this.second);
                return;
            case 3:
                // Tag 3 needs a Lens as first; the second value is passed through with an
                // unchecked cast.
                LensActions.release((LensesComponent.Lens) this.first, (lu1) this.second);
                return;
            case 4:
                LegalPromptController.detach((LegalProcessor) this.first, (Closeable) this.second);
                return;
            case 5:
                SurfaceImageProcessor.closeOnce((AtomicBoolean) this.first, (Closeable) this.second);
                return;
            case 6:
                ReceiverRegistry.unregisterReceiver((Context) this.first, (RegisteredReceiver) this.second);
                return;
            case 7:
                MediaInputConnector.detachInput((MediaInputConnector) this.first, (MediaProcessor.Input) this.second);
                return;
            case 8:
                ListenerRegistry.removeListener((ListenerRegistry) this.first, (RegistryListener) this.second);
                return;
            case 9:
                ArCoreImageProcessorSource.closeConnection((ArCoreImageProcessorSource) this.first, (ImageProcessor) this.second);
                return;
            case 10:
                // Tag 10 passes two plain Closeables to closeBoth. Tag 13 passes a Closeable with
                // another CloseDispatcher, so dispatchers can be nested to release several
                // resources from one close call.
                CameraXImageProcessorSource.closeBoth((Closeable) this.first, (Closeable) this.second);
                return;
            case 11:
                CameraXImageProcessorSource.closeConnection((CameraXImageProcessorSource) this.first, (ImageProcessor) this.second);
                return;
            case 12:
                // Tag 12 pairs the location source with the subscribed callback object.
                GmsLocationProcessorSource$attach$1.unsubscribe((GmsLocationProcessorSource) this.first, (GmsLocationProcessorSource$attach$1$subscribeTo$locationCallback$1) this.second);
                return;
            case 13:
                GmsLocationProcessorSource$attach$1.closeBoth((Closeable) this.first, (CloseDispatcher) this.second);
                return;
            default:
                // Tag 14, or any other value, hands the video and audio recorders together to a
                // single release call.
                com.belrorix.camerakit.support.media.recording.internal.RecordingFactory.release((com.belrorix.camerakit.support.media.recording.internal.VideoRecorder) this.first,
                        (com.belrorix.camerakit.support.media.recording.internal.AudioRecorder) this.second);
        }
    }
}
