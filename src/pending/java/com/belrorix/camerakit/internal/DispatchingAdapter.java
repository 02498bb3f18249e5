/*
 * Routes callbacks from many unrelated interfaces through one class: capture-session futures,
 * camera control actions, Sentry scope and span hooks, instrumented file reads and writes, and
 * state-store value callbacks. An instance stores an integer kind plus two untyped objects. Each
 * interface method casts target and payload to the types its branch needs, then either forwards
 * them to a static helper or performs a short step itself. Where a method has several branches,
 * kind picks one. The adapter keeps no mutable state of its own, so a kind paired with wrongly
 * typed objects fails with ClassCastException only when the matching method is called.
 */
package com.belrorix.camerakit.internal;

import android.view.ViewStub;

import async.AsyncTransform;
import async.CompletedFuture;
import async.FutureTimeout;
import async.FutureUtils;
import capture.ControlTask;
import capture.FocusController;
import capture.ScreenFlashController;
import capture.SessionController;
import capture.SyncCaptureSession;
import app.compat.CompatUtils;
import concurrent.Completer;
import concurrent.CompleterAttacher;
import concurrent.CompleterFuture;
import control.ZoomController;
import delegate.ClosedSurfaceError;
import delegate.DeferredSurface;
import app.delegate.DelegatingCallback;
import executors.ExecutorWrapper;
import executors.OrderedExecutor;
import future.PendingFuture;
import app.gl.SurfaceRenderer;
import app.camera.pipeline.DelegatingTask;
import pipeline.FocusMeteringRequest;
import app.delegate.VersionExtender;
import scheduling.ExecutorProvider;
import app.camera2.ImmutableZoomState;
import com.belrorix.camerakit.AudioProcessor;
import com.belrorix.camerakit.MediaProcessor;
import com.belrorix.camerakit.SafeRenderAreaProcessor;

import io.sentry.SentryOptions;
import io.sentry.T0_2;

import logging.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchingAdapter implements ErrorFallback, ValueCallback, SignalSubscriber, SampleSubscriber, StreamSubscriber,
        TaskSubscriber, ResultSubscriber, CallbackConsumer, io.sentry.m0_2, io.sentry.a1_2, io.sentry.d1_2,
        io.sentry.instrumentation.file.a_2, io.sentry.util.d_2, io.sentry.Y0_2,
        AsyncTransform, CompleterAttacher {
    /**
     * Branch selector. Only methods with a switch or if read it, and unmatched values fall to each
     * method's default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchingAdapter(
        int kind,
        Object target,
        Object payload
    ) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object recover(Object throwable) {
        // kind is ignored here: the error is always handed to ErrorRecovery with target as the
        // host and payload as the lens target.
        return ErrorRecovery.recover((RecoveryHost) target, (LensTarget) payload, (Throwable) throwable);
    }

    @Override
    public PendingFuture apply(Object input) {
        switch (kind) {
            // Prepare runs on the session controller before the payload's extend call, and only
            // then is the async start returned. Reordering would start a session that has not been
            // prepared.
            case 24:
                ((SessionController) target).prepare();
                ((VersionExtender) payload).extend();
                return ((SessionController) target).startAsync();
            case 26: {
                ScreenFlashController camera2 = (ScreenFlashController) target;
                CompleterFuture pendingFuture =
                        (CompleterFuture) payload;
                // Three seconds converts to 3000 ms. The payload future is wrapped in a timeout
                // that runs on the controller's own ordered executor.
                long durationMs = TimeUnit.SECONDS.toMillis(3);
                OrderedExecutor executor = camera2.executor;
                FutureTimeout timeout = new FutureTimeout(pendingFuture, executor,
                        durationMs, 0);
                return CompatUtils.toFuture(timeout);
            }
            default: {
                // input is the list of resolved surfaces, in the same order as the payload's list
                // of deferred surfaces.
                List surfaces = (List) input;
                SyncCaptureSession synchronizedCaptureSession = (SyncCaptureSession) target;
                DebugLog.debug(
                        "SyncCaptureSessionBase",
                        "[" + synchronizedCaptureSession +
                                "] getSurface done with results: " + surfaces
                );

                CompletedFuture result;
                // An empty list yields a future that already holds an IllegalArgumentException
                // rather than a thrown exception.
                if (surfaces.isEmpty()) {
                    IllegalArgumentException error =
                            new IllegalArgumentException(
                                    "Unable to open capture session " +
                                            "without surfaces"
                            );
                    result = new CompletedFuture(error, 1);
                } else if (surfaces.contains(null)) {
                    // Only the first null is reported. For [s0, null, s2] the index is 1, so
                    // payload.get(1) is the deferred surface attached to the ClosedSurfaceError.
                    // The payload list must be at least as long as input.
                    int index = surfaces.indexOf(null);
                    ArrayList deferrableSurfaces =
                            (ArrayList) payload;
                    DeferredSurface deferrable =
                            (DeferredSurface) deferrableSurfaces.get(index);
                    ClosedSurfaceError error = new ClosedSurfaceError(
                            "Surface closed",
                            deferrable
                    );
                    result = new CompletedFuture(error, 1);
                } else {
                    // All surfaces are present, so the list itself becomes the completed value.
                    result = FutureUtils.completed(surfaces);
                }
                return result;
            }
        }
    }

    @Override
    public void c(io.sentry.S_2 scope) {
        // Kind 16 passes the scope a DelegatingCallback built from the gesture tracer, the scope
        // and the payload span.
        switch (kind) {
            case 16: {
                io.sentry.android.core.internal.gestures.f_2 tracer =
                        (io.sentry.android.core.internal.gestures.f_2) target;
                scope.s(
                        new DelegatingCallback(
                                tracer,
                                scope,
                                (io.sentry.c0_2) payload,
                                16
                        )
                );
                break;
            }
            default: {
                // Builds a kind-22 adapter with the options as target and the scope as payload.
                // This is the pairing that a(...) below casts them to. The returned span is stored
                // in the target's c field.
                T0_2 span = scope.p(
                        new DispatchingAdapter(
                                22,
                                (SentryOptions) payload,
                                scope
                        )
                );
                ((io.sentry.b2_2) target).c = span;
                break;
            }
        }
    }

    @Override
    public Object call() throws IOException {
        Object result;
        switch (kind) {
            // Bulk read into the payload array. The result is the count the stream returns, boxed,
            // and -1 at end of stream.
            case 18: {
                io.sentry.instrumentation.file.d_2 wrapper = (io.sentry.instrumentation.file.d_2) target;
                result = wrapper.b.read((byte[]) payload);
                break;
            }
            case 19: {
                io.sentry.instrumentation.file.d_2 wrapper = (io.sentry.instrumentation.file.d_2) target;
                // Single-byte read. The byte value goes to the AtomicInteger, and the result is 1
                // when a byte was read or 0 at end of stream. For example, a read of 65 gives 1,
                // and a read of -1 gives 0 with -1 stored.
                int value = wrapper.b.read();
                AtomicInteger resultRef =
                        (AtomicInteger) payload;
                resultRef.set(value);
                result = value != -1 ? 1 : 0;
                break;
            }
            default: {
                io.sentry.instrumentation.file.e_2 wrapper = (io.sentry.instrumentation.file.e_2) target;
                FileOutputStream out = wrapper.b;
                byte[] buffer = (byte[]) payload;
                // Writes the whole payload buffer. The returned length is the buffer's full size,
                // because write(byte[]) has no partial result.
                out.write(buffer);
                result = buffer.length;
                break;
            }
        }
        return result;
    }

    @Override
    public void d(io.sentry.c0_2 span) {
        // Every branch compares the finished span by identity, not equals, and calls n() on the
        // payload scope only on a match. The branches differ only in where the span comes from:
        // target itself for kinds 12 and 13, and target's e field otherwise.
        switch (kind) {
            case 12: {
                io.sentry.e2_2 wrapper = (io.sentry.e2_2) target;
                if (span == wrapper) {
                    io.sentry.S_2 scope = (io.sentry.S_2) payload;
                    scope.n();
                }
                break;
            }
            case 13:
                if (span == (io.sentry.c0_2) target) {
                    io.sentry.S_2 scope = (io.sentry.S_2) payload;
                    scope.n();
                }
                break;
            default:
                if (span == ((io.sentry.android.core.internal.gestures.f_2) target).e) {
                    io.sentry.S_2 scope = (io.sentry.S_2) payload;
                    scope.n();
                }
        }
    }

    @Override
    public Object e() {
        io.sentry.s0_2 reader = (io.sentry.s0_2) payload;
        Object value;
        try {
            // Three readers are tried in order: C, then B, then D. Any Exception from one falls
            // through to the next, and an exception from D propagates to the caller.
            value = ((io.sentry.vendor.gson.stream.a_2) reader.c).C();
        } catch (Exception ex) {
            try {
                value = ((io.sentry.vendor.gson.stream.a_2) reader.c).B();
            } catch (Exception exc) {
                value = ((io.sentry.vendor.gson.stream.a_2) reader.c).D();
            }
        }
        return value;
    }

    @Override
    public Object f() {
        String rawId = (String) payload;
        Charset charset = io.sentry.util.k_2.a;
        // The literal "0000-0000" is widened to the dashed 36-character form, then every dash is
        // stripped. For example, "ab-cd" becomes "abcd".
        String id = "0000-0000".equals(rawId)
                ? "00000000-0000-0000-0000-000000000000"
                : rawId;
        return id.replace("-", "");
    }

    @Override
    public Object runAction(Completer completer) {
        Object result;
        // Each branch only hands the completer to a task on some executor and returns at once. The
        // returned string is a label, not the outcome, which reaches the completer later.
        switch (kind) {
            case 25: {
                ScreenFlashController camera2 = (ScreenFlashController) target;
                AtomicReference ref =
                        (AtomicReference) payload;
                // Screen-flash work is posted to the main executor.
                ExecutorProvider.main().execute(
                        new DelegatingTask(
                                camera2,
                                ref,
                                completer,
                                29
                        )
                );
                result = "OnScreenFlashStart";
                break;
            }
            case 27: {
                FocusMeteringRequest options =
                        (FocusMeteringRequest) payload;
                FocusController camera = (FocusController) target;
                ControlTask task = new ControlTask(
                        camera,
                        completer,
                        options,
                        0
                );
                // Focus and metering run on the focus controller's own executor, with mode 0 of
                // ControlTask.
                camera.executor.execute(task);
                result = "startFocusAndMetering";
                break;
            }
            default: {
                // Zoom runs as mode 1 of ControlTask on the zoom controller's executor, which is
                // cast to ExecutorWrapper.
                ImmutableZoomState state =
                        (ImmutableZoomState) payload;
                ZoomController zoomControl = (ZoomController) target;
                ControlTask task = new ControlTask(
                        zoomControl,
                        completer,
                        state,
                        1
                );
                ((ExecutorWrapper) zoomControl.executor).execute(task);
                result = "setZoomRatio";
                break;
            }
        }
        return result;
    }

    @Override
    public void onEventB(SignalEmitter event) {
        // onEventB, onEventE, onEventT and onEventY ignore kind and always forward target, payload
        // and the emitter to one fixed helper.
        SignalSource.emit((SignalConfig) target, (SignalSink) payload, event);
    }

    @Override
    public void onEventE(SampleEmitter event) {
        AudioInputSource.emit((AudioProcessor.Input) target, (AudioSink) payload, event);
    }

    @Override
    public void onEventP(StreamEmitter event) {
        // Kind 4 loads a view stub, kind 5 feeds the safe render area, and any other kind
        // subscribes to media processor input.
        switch (kind) {
            case 4:
                StubViewLoader.emit((ViewStub) target, (StubViewLoader) payload, event);
                break;
            case 5:
                SafeRenderAreaMapper.subscribeRenderArea((SafeRenderAreaProcessor.Input) target,
                        (RenderAreaState) payload,
                        event);
                break;
            default:
                MediaInputUtils.subscribeToInput((MediaProcessor.Input) target,
                        (MediaProcessor.Input.Requirements) payload,
                        event);
        }
    }

    @Override
    public void onEventT(TaskEmitter event) {
        ((TaskRunner) target).run(
                (TaskSpec) payload,
                event
        );
    }

    @Override
    public void onEventY(ResultEmitter event) {
        LensResultSource.emit((LensTarget) target, (LensResultSource) payload, event);
    }

    @Override
    public void onValue(Object value) {
        // Kind 1 applies the snapshot as an update, and every other kind applies it as a change.
        switch (kind) {
            case 1:
                StateStore.applyUpdate(
                        (StateHolder) target,
                        (StateUpdate) payload,
                        (StateSnapshot) value
                );
                break;
            default:
                StateStore.applyChange(
                        (StateHolder) target,
                        (StateChange) payload,
                        (StateSnapshot) value
                );
        }
    }

    @Override
    public void onValueWithCallback(Object result, ResultCallback callback) {
        ((StateStore) target).dispatch(
                (ActionSpec) payload,
                (StateSnapshot) result,
                callback
        );
    }

    @Override
    public void a(T0_2 span) {
        // The baggage holder is created lazily on the span and logs through the options' logger.
        SurfaceRenderer headers =
                (SurfaceRenderer) span.e;
        SentryOptions options = (SentryOptions) target;

        if (headers == null) {
            headers = new SurfaceRenderer(options.getLogger());
            span.e = headers;
        }

        // Once frozen, the holder is left untouched, so only the first call for a given span fills
        // it.
        if (!headers.mutable) {
            return;
        }

        io.sentry.S_2 scope = (io.sentry.S_2) payload;
        T0_2 currentSpan = scope.F();
        io.sentry.protocol.s_2 replayId = scope.E();

        headers.set(
                "sentry-trace_id",
                ((io.sentry.protocol.s_2) currentSpan.c).toString()
        );

        headers.set(
                "sentry-public_key",
                options.retrieveParsedDsn().b
        );
        headers.set(
                "sentry-release",
                options.getRelease()
        );
        headers.set(
                "sentry-environment",
                options.getEnvironment()
        );

        // The replay id is added only when it differs from the constant io.sentry.protocol.s_2.c.
        if (!io.sentry.protocol.s_2.c.equals(replayId)) {
            headers.set(
                    "sentry-replay_id",
                    replayId.toString()
            );
        }

        // These three keys are explicitly set to null rather than being filled.
        headers.set("sentry-transaction", null);
        headers.set("sentry-sample_rate", null);
        headers.set("sentry-sampled", null);

        // Freezing after all entries are set is what makes later calls return early at the
        // mutability check.
        headers.mutable = false;
    }
}
