/*
 * Connects at most one audio input at a time to the owning AudioPipeline, tracking the live
 * connection in the pipeline's shared connection slot. connectInput checks that slot, binds the
 * input through the pipeline's audio source, stores the resulting subscription in the slot and
 * returns a Closeable wrapping it.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.AudioProcessor;

import java.io.Closeable;

public final class DefaultLensAudioProcessor implements AudioProcessor {

    public final AudioPipeline owner;

    public DefaultLensAudioProcessor(AudioPipeline audioPipeline) {
        owner = audioPipeline;
    }

    @Override
    public final Closeable connectInput(AudioProcessor.Input input) {
        NullChecks.checkNotNullParameter(input, "input");
        ResourceHandle disposable = (ResourceHandle) owner.connection.current.get();
        // A slot holding the DISPOSED marker is treated as NoOpHandle.INSTANCE, so the next check
        // decides from that handle's isDisposed.
        if (disposable == DisposableUtil.DISPOSED) {
            disposable = NoOpHandle.INSTANCE;
        }
        // While a live connection exists, the new input is not bound and the caller gets a
        // Closeable whose close does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            Log2.INSTANCE.debug("DefaultLensAudioProcessor", "connectInput(" + input + "), connected to another input already");
            return DefaultLensAudioProcessor::noOp;
        }
        Log2.INSTANCE.debug("DefaultLensAudioProcessor", "connectInput(" + input + ")");
        PendingTask singleObserver = owner.audioSource.bindInput(new InputConnector(input));
        TaskObserver subscription = new TaskObserver();
        singleObserver.subscribe(subscription);
        // Storing the subscription here is what makes later calls see this input as connected
        // until it is disposed.
        DisposableUtil.set(owner.connection.current, subscription);
        return CloseableAdapter.from(subscription);
    }

    public static final void noOp() {}
}
