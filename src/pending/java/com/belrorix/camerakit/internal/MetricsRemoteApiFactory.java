/*
 * Decorates a remote API service factory so that each createFor call reports a count metric and a
 * latency metric. The created service is then wrapped, together with this factory, in
 * MetricsRemoteApiService. Supported spec IDs pass straight through to the delegate.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class MetricsRemoteApiFactory implements LensesComponent.RemoteApiService.Factory {
    public final LensesComponent.RemoteApiService.Factory delegate;
    public final EventSink metricReporter;
    public final LensRemoteApiConfig config;
    public final Clock clock;
    public final Clock monotonicClock;

    public MetricsRemoteApiFactory(LensesComponent.RemoteApiService.Factory delegate, EventSink metricReporter, LensRemoteApiConfig config) {
        // Both clock sources are fixed singletons and are not taken as constructor arguments.
        KeyGenerator2 clock = KeyGenerator2.INSTANCE;
        ResponseSerializer monotonicClock = ResponseSerializer.INSTANCE;
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(metricReporter, "operationalMetricEventReporter");
        this.delegate = delegate;
        this.metricReporter = metricReporter;
        this.config = config;
        this.clock = clock;
        this.monotonicClock = monotonicClock;
    }

    // Count and latency are reported whether or not the delegate succeeds.
    @Override
    public final LensesComponent.RemoteApiService createFor(LensesComponent.Lens lens) {
        Intrinsics.checkNotNullParameter(lens, "lens");
        // The event timestamp comes from monotonicClock, while the latency is measured with clock.
        long timestamp = monotonicClock.read(TimeUnit.MILLISECONDS);
        long startTime = clock.read(TimeUnit.MILLISECONDS);
        LensesComponent.RemoteApiService remoteApiService;
        try {
            remoteApiService = delegate.createFor(lens);
        } finally {
            // The latency is the end reading minus the start reading of the same clock, so 1250
            // minus 1200 gives 50 ms.
            long latency = clock.read(TimeUnit.MILLISECONDS) - startTime;
            metricReporter.report(new CountMetric("lens.remote_api.create.count", timestamp, 1L));
            metricReporter.report(new LatencyMetric("lens.remote_api.create.latency", timestamp, latency));
        }
        // This line is reached only if the delegate returned; if the delegate threw, both metrics
        // are still sent and the exception propagates.
        return new MetricsRemoteApiService(remoteApiService, this);
    }

    @Override
    public final Set getSupportedApiSpecIds() {
        return delegate.getSupportedApiSpecIds();
    }
}
