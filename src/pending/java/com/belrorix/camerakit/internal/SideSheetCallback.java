/*
 * Pairs one target object with an int and implements four unrelated callbacks. Each callback casts
 * the target to the one type it needs, so an instance works only for the method that matches the
 * object it was built with. Depending on the method, the int is a response slot, a capture-result
 * match argument, the value written, or the argument passed to the sheet behavior.
 */
package com.belrorix.camerakit.internal;

import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.IOException;

public final class SideSheetCallback implements ValueCallback, io.sentry.instrumentation.file.a_2, accessibility.ViewCommand, futures.AsyncMapper {

    public final Object target;
    public final int index;

    public SideSheetCallback(Object obj, int i) {
        this.target = obj;
        this.index = i;
    }

    @Override
    public void onValue(Object o) {
        int index = this.index;
        Response response = (Response) o;
        RequestCoordinator.deliverAt((ResponseSink) this.target, index, response);
    }

    @Override
    public listenable.PendingResult apply(Object o) {
        TotalCaptureResult result = (TotalCaptureResult) o;
        camera2.CapturePipeline c = (camera2.CapturePipeline) this.target;
        // When the result matches the stored index, the pipeline switches to its long timeout
        // before the result is processed.
        if (cameraimpl.CaptureRequestBuilder.matchesResult(result, this.index)) {
            c.timeout = camera2.CapturePipeline.LONG_TIMEOUT;
        }
        return c.resultHandler.process(result);
    }

    @Override
    public Object call() throws IOException {
        ((io.sentry.instrumentation.file.e_2) this.target).b.write(this.index);
        return 1;
    }

    @Override
    public boolean perform(View view) {
        ((SideSheetBehavior) this.target).w(this.index);
        return true;
    }
}
