package com.belrorix.camerakit;

import android.view.ViewStub;

import com.belrorix.camerakit.adjustments.AdjustmentsComponent;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.io.Closeable;
import java.io.IOException;
import java.util.Set;

/**
 * A top-level session controller.
 */
public interface Session extends Closeable, AutoCloseable {
  /**
   * Shared companion instance. Every access yields the same object.
   */
  Companion COMPANION = Companion.$$INSTANCE;

  /**
   * One type that combines every processor interface. A single object can therefore be attached to
   * each kind of Source a session uses.
   */
  interface Processor
      extends ImageProcessor,
          AudioProcessor,
          UserProcessor,
          LocationProcessor,
          SafeRenderAreaProcessor,
          MediaProcessor,
          LegalProcessor {
    /**
     * Static forwarders that let Processor implementations reuse the ImageProcessor default
     * behavior for input and output connection.
     */
    final class DefaultImpls {
      public static Closeable connectInput(Processor processor, ImageProcessor.Input input,
          Set<? extends ImageProcessor.Input.Option> set) {
        // The processor and option set are passed on unchanged; this adds no behavior of its own.
        return ImageProcessor.DefaultImpls.connectInput(processor, input, set);
      }

      public static Closeable connectOutput(Processor processor, ImageProcessor.Output output,
          Set<? extends ImageProcessor.Output.Option> set) {
        // Mirrors connectInput, routing output connection to the same ImageProcessor defaults.
        return ImageProcessor.DefaultImpls.connectOutput(processor, output, set);
      }
    }
  }

  /**
   * Returns the lenses component of this session.
   */
  LensesComponent getLenses();

  /**
   * Returns the processor of this session.
   */
  Processor getProcessor();

  /**
   * Provides access to the Adjustments API.
   */
  AdjustmentsComponent getAdjustments();

  /**
   * A builder of Camera Kit session controllers.
   */
  interface Builder {
    /**
     * Sets the configuration to use.
     *
     * @return {@code this}
     */
    Builder configureWith(String name, String namespace);

    /**
     * Sets the application ID.
     *
     * @param value an application ID.
     * @return {@code this}
     */
    Builder applicationId(String value);

    /**
     * Sets the API token.
     *
     * @param value an API token.
     * @return {@code this}
     */
    Builder apiToken(String value);

    /**
     * Associates the given {@link ViewStub} with the session's preview.
     *
     * @param viewStub to fill preview view with
     * @return {@code this}
     */
    Builder attachTo(ViewStub viewStub, boolean autoPreview);

    /**
     * Associates the given {@link ViewStub} with the session's preview.
     *
     * @param viewStub to fill preview view with
     * @return {@code this}
     */
    Builder attachTo(ViewStub viewStub);

    /**
     * Sets the source of an {@link ImageProcessor} implementation.
     *
     * @return {@code this}
     */
    Builder imageProcessorSource(Source<ImageProcessor> source);

    /**
     * Sets the source of an {@link AudioProcessor} implementation.
     *
     * @return {@code this}
     */
    Builder audioProcessorSource(Source<AudioProcessor> source);

    /**
     * Sets the source of a {@link MediaProcessor} implementation.
     *
     * @return {@code this}
     */
    Builder mediaProcessorSource(Source<MediaProcessor> source);

      /**
       * Sets the source of a {@link UserProcessor} implementation.
       *
       * @return {@code this}
       */
      Builder userProcessorSource(Source<UserProcessor> source);


    /**
     * Sets the source of a {@link LocationProcessor} implementation.
     *
     * @return {@code this}
     */
    Builder locationProcessorSource(Source<LocationProcessor> source);

    /**
     * Sets the source of a {@link SafeRenderAreaProcessor} implementation.
     *
     * @return {@code this}
     */
    Builder safeRenderAreaProcessorSource(Source<SafeRenderAreaProcessor> source);

    /**
     * Sets the source of a {@link LegalProcessor} implementation.
     *
     * @return {@code this}
     */
    Builder legalProcessorSource(Source<LegalProcessor> source);

    /**
     * Sets an error handler.
     *
     * @return {@code this}
     */
    Builder handleErrorsWith(Consumer<? super Throwable> consumer);

    /**
     * Configures the lenses component.
     *
     * @return {@code this}
     */
    Builder configureLenses(Consumer<LensesComponent.Builder> block);

    /**
     * Returns a newly constructed {@link Session} with the specified attributes.
     *
     * @return a newly constructed {@link Session} with the specified attributes.
     */
    Session build();
  }

  /**
   * Closes the session, releasing all the resources associated with it.
   *
   * @throws IOException if an I/O error occurs.
   */
  @Override
  void close() throws IOException;

  /**
   * Companion.
   */
  final class Companion {
    /**
     * Created once when the class initializes; the private constructor prevents other instances.
     */
    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
