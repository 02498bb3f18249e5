// Stand-in for the lens SDK's session builder (an engine part the vendored tree does not hold). The
// session it builds has no lens engine behind it: its components exist, the given sources are
// attached to a processor, the lenses component (CatalogueLenses) answers from the run's lens
// catalogue (empty without one) and records the lens applied, the adjustments report unavailable,
// and nothing prompts for an agreement. Its image processor passes frames through
// with no effects: each frame of a connected image input (a camera SurfaceTexture) goes on to every
// connected image output (a SurfaceTexture or a Surface made from one), through the buffer-queue
// stand-in (bufferqueue.BufferQueueStandIn); its other inputs connect and get no answer.
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.belrorix.camerakit.AudioProcessor;
import com.belrorix.camerakit.ImageProcessor;
import com.belrorix.camerakit.LegalProcessor;
import com.belrorix.camerakit.LocationProcessor;
import com.belrorix.camerakit.MediaProcessor;
import com.belrorix.camerakit.SafeRenderAreaProcessor;
import com.belrorix.camerakit.Session;
import com.belrorix.camerakit.Source;
import com.belrorix.camerakit.UserProcessor;
import com.belrorix.camerakit.adjustments.AdjustmentsComponent;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.extension.Extension;
import com.belrorix.camerakit.lenses.LensesComponent;

import bufferqueue.BufferQueueStandIn;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DefaultSessionBuilder implements Session.Builder {

    /** What the session is bound to: where its errors go and the lifecycle that ends it. */
    public static final class Settings {
        public Consumer<? super Throwable> consumer;
        public LifecycleOwner lifecycle;
    }

    public SessionApplicationInfo applicationInfo;
    public SessionApplicationInfo defaultApplicationInfo;
    public SessionOptions options;
    public final Settings settings = new Settings();
    public List<Consumer<Session>> observers;
    public Context applicationContext;
    public Context context;
    public Extension.Registry extensionRegistry;

    private final List<Source<?>> sources = new ArrayList<>();

    @Override
    public Session.Builder configureWith(String name, String namespace) {
        options.configurationName = name;
        options.configurationNamespace = namespace;
        return this;
    }

    @Override
    public Session.Builder applicationId(String value) {
        applicationInfo = new SessionApplicationInfo(value, applicationInfo.apiToken);
        return this;
    }

    @Override
    public Session.Builder apiToken(String value) {
        applicationInfo = new SessionApplicationInfo(applicationInfo.applicationId, value);
        return this;
    }

    /** With no engine there is no rendered output to show, so the stub is left as it is. */
    @Override
    public Session.Builder attachTo(ViewStub viewStub, boolean autoPreview) {
        return this;
    }

    @Override
    public Session.Builder attachTo(ViewStub viewStub) {
        return attachTo(viewStub, true);
    }

    @Override
    public Session.Builder imageProcessorSource(Source<ImageProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder audioProcessorSource(Source<AudioProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder mediaProcessorSource(Source<MediaProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder userProcessorSource(Source<UserProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder locationProcessorSource(Source<LocationProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder safeRenderAreaProcessorSource(Source<SafeRenderAreaProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder legalProcessorSource(Source<LegalProcessor> source) {
        sources.add(source);
        return this;
    }

    @Override
    public Session.Builder handleErrorsWith(Consumer<? super Throwable> consumer) {
        settings.consumer = consumer;
        return this;
    }

    /** The engine-less lenses component takes no configuration, so the block is not run. */
    @Override
    public Session.Builder configureLenses(Consumer<LensesComponent.Builder> block) {
        return this;
    }

    @Override
    public Session build() {
        EngineLessSession session = new EngineLessSession(settings.consumer);
        // Each source gets the session's processor, as the real session does once it is built.
        for (Source<?> source : sources) {
            session.attach(source);
        }
        if (settings.lifecycle != null) {
            session.bindTo(settings.lifecycle.getLifecycle());
        }
        if (observers != null) {
            for (Consumer<Session> observer : observers) {
                observer.accept(session);
            }
        }
        return session;
    }

    private static final class EngineLessSession implements Session {
        private final Consumer<? super Throwable> errors;
        private final EngineLessProcessor processor = new EngineLessProcessor();
        private final CatalogueLenses lenses = new CatalogueLenses(processor);
        private final List<Closeable> attachments = new ArrayList<>();
        private Lifecycle lifecycle;
        private LifecycleEventObserver lifecycleObserver;
        private boolean closed;

        EngineLessSession(Consumer<? super Throwable> errors) {
            this.errors = errors;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void attach(Source<?> source) {
            try {
                attachments.add(((Source) source).attach(processor));
            } catch (RuntimeException e) {
                if (errors == null) {
                    throw e;
                }
                errors.accept(e);
            }
        }

        void bindTo(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            lifecycleObserver = (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    close();
                }
            };
            // A lifecycle is observed on the main thread; a session built on a camera thread
            // binds once the main looper runs.
            onMainThread(() -> lifecycle.addObserver(lifecycleObserver));
        }

        private static void onMainThread(Runnable action) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run();
            } else {
                new Handler(Looper.getMainLooper()).post(action);
            }
        }

        @Override
        public LensesComponent getLenses() {
            return lenses;
        }

        @Override
        public Session.Processor getProcessor() {
            return processor;
        }

        @Override
        public AdjustmentsComponent getAdjustments() {
            return AdjustmentsComponent.Noop.INSTANCE;
        }

        @Override
        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            if (lifecycle != null) {
                Lifecycle bound = lifecycle;
                LifecycleEventObserver observer = lifecycleObserver;
                onMainThread(() -> bound.removeObserver(observer));
            }
            for (Closeable attachment : attachments) {
                try {
                    attachment.close();
                } catch (IOException | RuntimeException e) {
                    if (errors != null) {
                        errors.accept(e);
                    }
                }
            }
            attachments.clear();
            lenses.close();
            processor.disconnectAll();
        }
    }

    /**
     * Keeps what connects to it until the connection is closed. Image frames pass through from the
     * inputs to the outputs unchanged (there are no lenses to apply); nothing else answers.
     */
    private static final class EngineLessProcessor implements Session.Processor {
        private final Set<Object> connected = new CopyOnWriteArraySet<>();
        private final Set<ImageProcessor.Output> outputs = new CopyOnWriteArraySet<>();
        private final Set<Closeable> inputWatches = new CopyOnWriteArraySet<>();

        private Closeable connect(Object connection) {
            connected.add(connection);
            return () -> connected.remove(connection);
        }

        void disconnectAll() {
            for (Closeable watch : inputWatches) {
                try {
                    watch.close();
                } catch (IOException | RuntimeException e) {
                    // the input is gone already
                }
            }
            inputWatches.clear();
            connected.clear();
            outputs.clear();
        }

        /**
         * The engine watches the input for frames, as the SDK's engine does through
         * Input.subscribeTo; an input backed by a SurfaceTexture that does not watch it itself is
         * watched here. Each frame goes on to the outputs connected at that time.
         */
        @Override
        public Closeable connectInput(ImageProcessor.Input input) {
            Closeable subscription = input.subscribeTo(frameInput -> forward(frameInput));
            SurfaceTexture watched = null;
            if (input instanceof ImageProcessor.Input.BackedBySurfaceTexture) {
                SurfaceTexture texture = ((ImageProcessor.Input.BackedBySurfaceTexture) input).getSurfaceTexture();
                if (!BufferQueueStandIn.hasFrameListener(texture)) {
                    texture.setOnFrameAvailableListener(frame -> forward(input));
                    watched = texture;
                }
            }
            SurfaceTexture ownListener = watched;
            Closeable watch = () -> {
                if (ownListener != null) {
                    ownListener.setOnFrameAvailableListener(null);
                }
                if (subscription != null) {
                    subscription.close();
                }
            };
            inputWatches.add(watch);
            Closeable connection = connect(input);
            return () -> {
                connection.close();
                if (inputWatches.remove(watch)) {
                    watch.close();
                }
            };
        }

        @Override
        public Closeable connectOutput(ImageProcessor.Output output) {
            outputs.add(output);
            Closeable connection = connect(output);
            return () -> {
                outputs.remove(output);
                connection.close();
            };
        }

        /** An input frame, passed through unchanged: it is queued into every connected output. */
        private void forward(ImageProcessor.Input input) {
            long timestampNs = input instanceof ImageProcessor.Input.BackedBySurfaceTexture
                    ? BufferQueueStandIn.queuedTimestamp(((ImageProcessor.Input.BackedBySurfaceTexture) input).getSurfaceTexture())
                    : System.nanoTime();
            for (ImageProcessor.Output output : outputs) {
                if (output instanceof ImageProcessor.Output.BackedBySurfaceTexture) {
                    BufferQueueStandIn.frameQueued(((ImageProcessor.Output.BackedBySurfaceTexture) output).getSurfaceTexture(), timestampNs);
                } else if (output instanceof ImageProcessor.Output.BackedBySurface) {
                    BufferQueueStandIn.frameQueued(((ImageProcessor.Output.BackedBySurface) output).getSurface(), timestampNs);
                }
            }
        }

        @Override
        public Closeable observeRequiredCapabilities(Consumer<Set<ImageProcessor.Input.Capability>> consumer) {
            return connect(consumer);
        }

        @Override
        public Closeable connectInput(AudioProcessor.Input input) {
            return connect(input);
        }

        @Override
        public Closeable connectInput(UserProcessor.Input input) {
            return connect(input);
        }

        @Override
        public Closeable connectInput(LocationProcessor.Input input) {
            return connect(input);
        }

        @Override
        public Closeable connectInput(SafeRenderAreaProcessor.Input input) {
            return connect(input);
        }

        @Override
        public Closeable connectInput(MediaProcessor.Input input) {
            return connect(input);
        }

        /** No agreement prompt comes without the engine, so the input is never asked. */
        @Override
        public Closeable connectInput(LegalProcessor.Input input) {
            return connect(input);
        }

        @Override
        public Closeable observe(Consumer<LegalProcessor.Input.Result> consumer) {
            return connect(consumer);
        }

        @Override
        public void waitFor(LegalProcessor.Input.RequestUpdate requestUpdate,
                Consumer<LegalProcessor.Input.Result> consumer) {
            connect(consumer);
        }
    }
}
