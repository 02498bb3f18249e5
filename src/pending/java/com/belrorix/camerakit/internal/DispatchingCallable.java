/*
 * Packs one of twelve deferred jobs into a single Callable. Kind picks the job, and first and
 * second are cast to the two inputs that job expects. Kinds 0 to 7 forward to a static helper and
 * return its result. Kinds 8 to 10 write a Sentry object through a serializer into memory and
 * return the bytes. A kind and argument pair that do not match throws ClassCastException only when
 * call runs.
 */
package com.belrorix.camerakit.internal;

import android.graphics.Bitmap;

import com.belrorix.camerakit.support.media.picker.source.internal.FaceDetection;
import com.belrorix.camerakit.support.media.picker.source.internal.LockedFaceFinder;

import io.sentry.android.core.SentryAndroidOptions;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.Callable;

public final class DispatchingCallable implements Callable {

    public final Object first;
    public final int kind;
    public final Object second;

    public DispatchingCallable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        switch (kind) {
            case 0:
                return LensLaunchDataProvider.launchDataBytes((LensLaunchDataProvider) this.first, (LensIdValue) this.second);
            case 1:
                return SourceFactories.loadFrom((SourceLoader) this.first, (LastModifiedSupplier) this.second);
            case 2:
                return CallableRunner.runCall((CallableRunner) this.first, (Callable) this.second);
            case 3:
                return EventBatcher.wrapEvents((EventBatcher) this.first, (Iterable) this.second);
            case 4:
                return ProcessorFiles.readState((File) this.first, (ProcessorState) this.second);
            case 5:
                return ProcessorSetup.apply((ProcessorState) this.first, (ProcessorConfig) this.second);
            case 6:
                return LensRepository.fetchLens((LensRepository) this.first, (LensIdValue) this.second);
            case 7:
                return FaceDetection.detectFaces((LockedFaceFinder) this.first, (Bitmap) this.second);
            case 8: {
                io.sentry.Z_2 serializer = (io.sentry.Z_2) this.first;
                io.sentry.g2_2 item = (io.sentry.g2_2) this.second;
                // toByteArray runs inside the try, before the writer is closed, so it captures
                // only what serializer.f has already flushed through the BufferedWriter.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, io.sentry.y1_2.d))) {
                    serializer.f(item, bufferedWriter);
                    return byteArrayOutputStream.toByteArray();
                }
            }
            case 9: {
                io.sentry.Z_2 serializer = (io.sentry.Z_2) this.first;
                io.sentry.clientreport.b_2 report = (io.sentry.clientreport.b_2) this.second;
                // Same in-memory serialization as kind 8, here for an object from the clientreport
                // package.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, io.sentry.y1_2.d))) {
                    serializer.f(report, bufferedWriter);
                    return byteArrayOutputStream.toByteArray();
                }
            }
            case 10: {
                io.sentry.Z_2 serializer = (io.sentry.Z_2) this.first;
                io.sentry.p1_2 payload = (io.sentry.p1_2) this.second;
                // Same in-memory serialization again, for a p1_2 payload; each call builds fresh
                // streams, so no buffer is shared between calls.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, io.sentry.y1_2.d))) {
                    serializer.f(payload, bufferedWriter);
                    return byteArrayOutputStream.toByteArray();
                }
            }
            default:
                // Any kind above 10, or any negative kind, lands here.
                return io.sentry.android.core.C_2.c(((io.sentry.android.core.A_2) this.first).b, (SentryAndroidOptions) this.second);
        }
    }
}
