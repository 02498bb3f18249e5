/*
 * Builds a fresh LensesConfigBuilder on each get and lets the externally supplied options, when
 * present, configure it.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;

import java.util.concurrent.atomic.AtomicReference;

public final class ExternalOptionsProvider implements InstanceProvider {
    public final ValueRef holder;

    public ExternalOptionsProvider(ValueRef holder) {
        this.holder = holder;
    }

    @Override
    public final Object get() {
        // The holder must contain an AtomicReference of ExternalOptions; with no options set, or
        // options without a config consumer, the builder keeps its defaults.
        AtomicReference externalOptions = (AtomicReference) this.holder.value;
        Intrinsics.d(externalOptions, "externalOptions");
        LensesConfigBuilder configBuilder = new LensesConfigBuilder();
        ExternalOptions options = (ExternalOptions) externalOptions.get();
        if (options != null) {
            Consumer configConsumer = options.configConsumer;
            if (configConsumer != null) {
                // The consumer edits this builder in place before it is returned.
                configConsumer.accept(configBuilder);
            }
        }
        return configBuilder;
    }
}
