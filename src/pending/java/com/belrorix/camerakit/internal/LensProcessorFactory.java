/*
 * Holds a repository, a session config, an item stream and an analytics tracker. Each invoke
 * builds a new LensProcessor from these four plus the LensCore that is passed in.
 */
package com.belrorix.camerakit.internal;

public final class LensProcessorFactory extends LambdaBase implements UnaryFunction {
    public final CameraSessionConfig cameraSessionConfig;
    public final Observable itemStream;
    public final AnalyticsTracker analytics;
    public final LensRepository repository;

    public LensProcessorFactory(LensRepository repository, CameraSessionConfig cameraSessionConfig, Observable itemStream, AnalyticsTracker analytics) {
        super(1);
        this.repository = repository;
        this.cameraSessionConfig = cameraSessionConfig;
        this.itemStream = itemStream;
        this.analytics = analytics;
    }

    @Override
    public final Object invoke(Object obj) {
        LensCore lensCore = (LensCore) obj;
        // A null LensCore fails here, before any processor is built.
        Intrinsics.checkNotNullParameter(lensCore, "lensCore");
        // Every call returns a separate processor, but all processors share the same four
        // dependency objects.
        return new LensProcessor(lensCore, this.repository, this.cameraSessionConfig, this.itemStream, this.analytics);
    }
}
