package com.belrorix.camerakit;

import java.io.Closeable;

/**
 * A source of {@link Processor} implementations.
 *
 * @param <P> type of {@link Processor}.
 */
public interface Source<P extends Processor> {
  Closeable attach(P processor);

  /**
   * A source of no implementations of any {@link Processor}s.
   */
  final class Noop implements Source<Processor> {
    /**
     * Single shared instance; there is no state to hold, so one is enough.
     */
    public static final Source.Noop INSTANCE = new Source.Noop();

    private Noop() {
    }

    @SuppressWarnings("unchecked")
    public final <P extends Processor> Source<P> get() {
      // The unchecked cast holds for any P because attach never reads its argument.
      return (Source<P>) (Source) INSTANCE;
    }

    @Override
    public Closeable attach(Processor processor) {
      // The returned Closeable does nothing, so closing it any number of times has no effect.
      return () -> {
      };
    }
  }
}
