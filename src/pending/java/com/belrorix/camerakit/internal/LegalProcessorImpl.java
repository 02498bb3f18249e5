/*
 * Connects callers to a Source through three attach paths: observe for ongoing callbacks, waitFor
 * for one awaited result, and subscribe for observer-style consumers. Each path builds an
 * InputAttachment holding this processor, an update policy, a result consumer and a result value,
 * then passes it to source.attach, which returns a Closeable. Attachments from observe go into the
 * disposable group and those from waitFor into the subscriber set, so dispose reaches both, while
 * subscribe hands closing to the observer. A separate state stream joins context and input state
 * and is shared for reuse.
 */
package com.belrorix.camerakit.internal;

import android.content.res.Resources;

import app.connection2.ResultDispatcher;
import com.belrorix.camerakit.internal.EmptyCloseable;

import com.belrorix.camerakit.LegalProcessor;
import com.belrorix.camerakit.Source;
import com.belrorix.camerakit.common.Consumer;

import java.io.Closeable;
import java.io.IOException;

public final class LegalProcessorImpl implements LegalProcessor, ObservableSource, Disposable {

    public final Source source;
    public final ProcessorState inputs;
    public final ContextProvider contextProvider;
    public final Resources resources;
    public final LifecycleOwner lifecycle;
    /**
     * Holds the waitFor attachments; it starts with a no-op receiver and is cleared by dispose.
     */
    public final SubscriberSet subscribers;
    public final DisposableGroup disposables;
    public final StateHolder stateObservable;

    public LegalProcessorImpl(
            Source source,
            ProcessorState inputs,
            ContextProvider contextProvider,
            Resources resources,
            LifecycleOwner lifecycle
    ) {
        this.source = source;
        this.inputs = inputs;
        this.contextProvider = contextProvider;
        this.resources = resources;
        this.lifecycle = lifecycle;
        this.subscribers = new SubscriberSet(NoOpReceiver.INSTANCE);
        this.disposables = new DisposableGroup();
        this.stateObservable = Observable.defer(new SupplierAdapter(this, 5));
    }

    public static final void noOpHandler() {
    }

    @Override
    public final void dispose() {
        DisposableUtil.disposeAll(subscribers.set);
        disposables.dispose();
    }

    @Override
    public final boolean isDisposed() {
        // Reports disposed only when both the subscriber set's current entry and the disposable
        // group are disposed; either half alone still yields false.
        return DisposableUtil.isDisposed((Disposable)subscribers.set.get()) &&
                disposables.disposed;
    }

    @Override
    public final Closeable observe(Consumer onResult) {
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        Source source = this.source;
        // observe pairs the NEVER update policy with Missing, while subscribe pairs
        // WHEN_DISMISSED_OR_MISSING with Accepted.
        LegalProcessor.Input.RequestUpdate requestUpdate = LegalProcessor.Input.RequestUpdate.NEVER;
        LegalProcessor.Input.Result.Missing missing = LegalProcessor.Input.Result.Missing.INSTANCE;
        LensesConsumer lensesConsumer = new LensesConsumer(onResult, 0);
        Closeable attachment = source.attach(
                new InputAttachment(this, requestUpdate, lensesConsumer, missing)
        );
        // The attachment is both tracked and returned, so it ends either when the caller closes it
        // or when dispose runs.
        disposables.add(CloseableAdapter.wrap(attachment));
        return attachment;
    }

    @Override
    public final void waitFor(
            LegalProcessor.Input.RequestUpdate requestUpdate,
            Consumer onResult
    ) {
        Intrinsics.checkNotNullParameter(requestUpdate, "requestUpdate");
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        // The dispatcher receives the holder before source.attach returns, so the holder first
        // gets a placeholder closeable and is swapped for the real attachment right after attach;
        // anything reading it in between finds the placeholder rather than null.
        ValueHolder2 attachment = new ValueHolder2();
        attachment.value = new EmptyCloseable(8);
        Source source = this.source;
        LegalProcessor.Input.Result.Missing missing = LegalProcessor.Input.Result.Missing.INSTANCE;
        ResultDispatcher dispatcher2 = new ResultDispatcher(3, attachment, onResult);
        Closeable originalAttachment = source.attach(
                new InputAttachment(this, requestUpdate, dispatcher2, missing)
        );
        attachment.value = originalAttachment;
        SubscriberSet subscribers = this.subscribers;
        CancellableHandle wrapped = CloseableAdapter.wrap(originalAttachment);
        // waitFor attachments go into the subscriber set rather than the disposable group, and the
        // caller gets no handle back.
        DisposableUtil.add(subscribers.set, wrapped);
    }

    public static final ObservableSource createStateObservable(LegalProcessorImpl legalProcessorImpl) {
        Intrinsics.checkNotNullParameter(legalProcessorImpl, "this$0");

        Observable source1 = legalProcessorImpl.inputs.stateSource;
        ObservableMap source2 = legalProcessorImpl.contextProvider.getContext().map(
                ContextMapper.INSTANCE
        );

        // Putting EmptyInput before the mapped context gives this half of the combination a value
        // at once, before the context source emits anything.
        Observable combine = Observable.concatArray(
                new ObservableSource[] {Observable.just(EmptyInput.INSTANCE), source2}
        );

        Intrinsics.checkNotNull(source1, "source1");

        Observable stateSource = Observable.combine(ObservableScheduler.INSTANCE, combine, source1)
                .flatMap(new InitHandler(legalProcessorImpl))
                .map(new ErrorHandler(legalProcessorImpl));
        // Shared and replayed so that subscribers reuse one upstream pipeline instead of each
        // building the combination again.
        return stateSource.share().replay();
    }

    public static final void closeAndNotify(
            ValueHolder2 attachment,
            Consumer onResult,
            LegalProcessor.Input.Result result
    ) {
        try {
            Intrinsics.checkNotNullParameter(attachment, "$attachment");
            Intrinsics.checkNotNullParameter(onResult, "$onResult");
            ((Closeable) attachment.value).close();
            onResult.accept(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void notifyResult(
            Consumer onResult,
            LegalProcessor.Input.Result result
    ) {
        Intrinsics.checkNotNullParameter(onResult, "$onResult");
        onResult.accept(result);
    }

    @Override
    public final void subscribe(ResultObserver observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Source source = this.source;
        LegalProcessor.Input.RequestUpdate requestUpdate =
                LegalProcessor.Input.RequestUpdate.WHEN_DISMISSED_OR_MISSING;
        LegalProcessor.Input.Result.Accepted accepted = LegalProcessor.Input.Result.Accepted.INSTANCE;
        ProcessorResultConsumer consumer = new ProcessorResultConsumer(observer, 0);
        Closeable attachment = source.attach(
                new InputAttachment(this, requestUpdate, consumer, accepted)
        );
        // The observer alone owns this attachment through the Disposable; the processor does not
        // track it, so dispose does not close it.
        observer.onSubscribe(Disposable.of(new CloseableRunnable(attachment, 1)));
    }

    public static final void notifyObserver(
            ResultObserver observer,
            LegalProcessor.Input.Result result
    ) {
        Intrinsics.checkNotNullParameter(observer, "$observer");
        Intrinsics.checkNotNullExpressionValue(result, "it");
        observer.onResult(result);
    }

    public static final void closeAttachment(Closeable attachment) throws IOException {
        Intrinsics.checkNotNullParameter(attachment, "$attachment");
        attachment.close();
    }

    public static final void noOpCallback() {
    }

    @Override
    public final Closeable connectInput(LegalProcessor.Input input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // The given input is only null-checked and otherwise unused; each call returns a fresh
        // EmptyCloseable.
        return new EmptyCloseable(9);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
