/*
 * Serves two roles through one class. onValue relays a Response or StreamEvent to a coordinator
 * helper along with a stored index. apply turns a list of capture request configs into built
 * requests once a TotalCaptureResult arrives. In apply, a config may reuse a buffered image's
 * capture result, gets a template chosen from the pipeline state, and may get an exposure
 * override. All requests are then submitted in one batch, and a combined future is returned.
 */
package com.belrorix.camerakit.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ZslCaptureMapper implements ValueCallback, futures.AsyncMapper {

    public final int mode;
    public final int index;
    public final Object first;
    public final Object second;

    /**
     * This typed constructor always sets mode 0, the response-forwarding branch of onValue.
     */
    public ZslCaptureMapper(ResponseChannel d, ResponseChannel e, int c) {
        this.mode = 0;
        this.index = c;
        this.first = d;
        this.second = e;
    }

    @Override
    public void onValue(Object o) {
        // Mode 0 sends the Response through forwardAt between the two ResponseChannels; any other
        // mode relays a StreamEvent from a StreamSource to a ResponseSink.
        switch (mode) {
            case 0:
                ResponseChannel e = (ResponseChannel) this.second;
                Response response = (Response) o;
                RequestCoordinator.forwardAt(this.index, (ResponseChannel) this.first, e, response);
                return;
            default:
                int c = this.index;
                StreamEvent event = (StreamEvent) o;
                StreamRelay.relay((StreamSource) this.first, (ResponseSink) this.second, c, event);
                return;
        }
    }

    /**
     * Here first must be the CapturePipeline and second an ArrayList of CaptureRequestConfig;
     * index is the value the exposure override checks below.
     */
    @Override
    public listenable.PendingResult apply(Object o) {
        TotalCaptureResult result = (TotalCaptureResult) o;
        camera2.CapturePipeline d = (camera2.CapturePipeline) this.first;
        ArrayList list = new ArrayList();
        ArrayList list2 = new ArrayList();
        Iterator it = ((ArrayList) this.second).iterator();
        while (true) {
            int i = -1;
            if (!it.hasNext()) {
                break;
            }
            cameraimpl.CaptureRequestConfig config = (cameraimpl.CaptureRequestConfig) it.next();
            cameraimpl.CaptureRequestBuilder builder = new cameraimpl.CaptureRequestBuilder(config);
            int c = config.templateType;
            cameraimpl.CameraResult captureResult = null;
            // Only configs with template type 5 try the image buffer, and only while neither the
            // use case nor the flash mode has disabled the ZslControl.
            if (c == 5) {
                camera2.ZslControl l = d.cameraControl.zslControl;
                if (!l.disabledByUseCase && !l.disabledByFlashMode) {
                    imaging.ImageHandle imageHandle;
                    // An empty buffer throws NoSuchElementException, which is logged and treated
                    // as no image.
                    try {
                        imageHandle = (imaging.ImageHandle) l.imageBuffer.dequeue();
                    } catch (NoSuchElementException unused) {
                        logging.DebugLog.warn("ZslControlImpl", "dequeueImageFromBuffer no such element");
                        imageHandle = null;
                    }
                    if (imageHandle != null) {
                        Image image = imageHandle.getImage();
                        if (l.imageWriter != null && image != null) {
                            boolean queued;
                            try {
                                // If the writer rejects the image with IllegalStateException, the
                                // error is logged and the image counts as not queued, so no
                                // earlier capture result is attached.
                                l.imageWriter.queueInputImage(image);
                                queued = true;
                            } catch (IllegalStateException e) {
                                logging.DebugLog.warn("ZslControlImpl", "enqueueImageToImageWriter throws IllegalStateException = " + e.getMessage());
                                queued = false;
                            }
                            if (queued) {
                                imaging.ImageDetails imageDetails = imageHandle.getImageInfo();
                                // Only image info that is a CaptureResultInfo carries a result to
                                // reuse; any other info leaves captureResult null.
                                if (imageDetails instanceof capture.CaptureResultInfo) {
                                    captureResult = ((capture.CaptureResultInfo) imageDetails).captureResult;
                                }
                            }
                        }
                    }
                }
            }
            // With a reused result, the template is left as configured; otherwise one is chosen.
            // For example, requestTemplate 3 on a non-legacy device gives 4 for any config.
            // Failing that, template type -1 or 5 gives 2, while type 1 keeps its own template
            // because i stays -1.
            if (captureResult != null) {
                builder.cameraCaptureResult = captureResult;
            } else {
                if (d.requestTemplate == 3 && !d.legacyDevice) {
                    i = 4;
                } else if (c == -1 || c == 5) {
                    i = 2;
                }
                if (i != -1) {
                    builder.template = i;
                }
            }
            quirk.AeModeOverride override = d.aeModeOverride;
            // The override applies to every config in this batch when the mapper's index is 0, the
            // quirk is present and a precapture has started. It sets CONTROL_AE_MODE to 3.
            if (override.hasQuirk && this.index == 0 && override.precaptureStarted) {
                cameraimpl.MutableOptions options = cameraimpl.MutableOptions.create();
                options.insertOption(requestconfig.RequestOptions.createKey(CaptureRequest.CONTROL_AE_MODE), Integer.valueOf(3));
                builder.addOptions(new requestconfig.RequestOptions(cameraimpl.OptionsSnapshot.from(options), 20));
            }
            // Each builder gets its future before build is called, and the futures stay in the
            // same order as the built requests.
            list.add(adapter.FutureAdapter.getFuture(new pipeline.SubmitResolver(d, builder)));
            list2.add(builder.build());
        }
        camera2.CameraControl control = d.cameraControl;
        // All requests go to the camera control in one call, after every future has been created.
        control.submitCaptureRequests(list2);
        // The combined future covers every per-request future in config order; an empty config
        // list submits an empty request list and wraps an empty future list.
        return new futures.ListFuture(new ArrayList(list), true, threadpools.ExecutorProvider.directExecutor());
    }

    /**
     * Untyped constructor: the third argument is the index and the fourth is the mode.
     */
    public ZslCaptureMapper(Object o, Object o1, int i, int i1) {
        this.mode = i1;
        this.first = o;
        this.second = o1;
        this.index = i;
    }
}
