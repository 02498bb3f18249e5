/*
 * Shared factory whose create builds a new DelegatingScheduler over the single
 * ExecutorHolder.INSTANCE on each call.
 */
package com.belrorix.camerakit.internal;

public final class SchedulerFactory implements SchedulerSupplier {
    public static final SchedulerFactory INSTANCE = new SchedulerFactory();

    @Override
    public final TaskScheduler create() {
        return new DelegatingScheduler(ExecutorHolder.INSTANCE);
    }
}
