/*
 * Holds five untyped values and uses them in two unrelated ways. prepare writes to a RequestSink:
 * a remote API request for variant 0, or a file upload otherwise. a(emitter) ignores the variant
 * and always loads services through TypedServiceLoader. Every value is cast only at call time, so
 * the objects given to the constructor must match the method that will actually be called.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class LensesRemoteHandler implements RequestPreparer, s64 {
    public final Object first;
    /**
     * Typed Serializable because String, File and Class, the three types it is cast to, all
     * implement it.
     */
    public final Serializable second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int variant;

    public LensesRemoteHandler(Object first, Serializable second, Object third, Object fourth, Object fifth, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void prepare(RequestSink sink) throws UnsupportedEncodingException {
        switch (this.variant) {
            case 0:
                RemoteApiRequester.sendRequest((LensTarget) this.first,
                        (String) this.second,
                        (String) this.third,
                        (LensesComponent.RemoteApiService) this.fourth,
                        (RemoteApiCallback) this.fifth,
                        sink);
                return;
            default:
                FileUploader.writeFile((ProcessorState) this.first,
                        (File) this.second,
                        (UploadTarget) this.third,
                        (UploadListener) this.fourth,
                        (ApplicationInfo2) this.fifth,
                        sink);
                return;
        }
    }

    /**
     * This method reads no variant, so on an instance built for prepare the casts below throw
     * ClassCastException unless the stored values happen to fit them.
     */
    @Override
    public final void a(p44 emitter) throws IOException {
        TypedServiceLoader.load((Map) this.first,
                (Class) this.second,
                (ac) this.third,
                (LoaderOptions) this.fourth,
                (tm4) this.fifth,
                emitter);
    }
}
