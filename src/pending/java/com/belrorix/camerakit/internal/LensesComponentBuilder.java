/*
 * Builder that gathers configuration and required collaborators for a lenses component and
 * assembles the implementation in build. The configure and attach methods write into one
 * LensesComponentConfig created with the builder and return the builder so calls can be chained.
 * build wraps that config in an AtomicReference and checks that every required collaborator was
 * assigned. Collaborators are set through the public fields, since no setter methods exist for
 * them.
 */
package com.belrorix.camerakit.internal;

import android.view.View;
import android.view.ViewStub;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class LensesComponentBuilder implements LensesComponent.Builder {
    /**
     * Created once per builder and shared by every configure call. All of it is wrapped together
     * at build time.
     */
    public final LensesComponentConfig config = new LensesComponentConfig();
    public ComponentContext contextHolder;
    public Single contextProvider;
    /**
     * Assigned only inside build, so its value before build is null.
     */
    public AtomicReference configHolder;
    public Boolean enabled;
    public EventSink eventSink;
    public Observable firstObservable;
    public Map settings;
    public Observable secondObservable;
    public Observable thirdObservable;

    public LensesComponentBuilder() {
    }

    @Override
    public LensesComponent.Builder attachWidgetsTo(ViewStub viewStub) {
        // The stub is stored without a null check, and a later call replaces the earlier one.
        this.config.widgetsStub = viewStub;
        return this;
    }

    @Override
    public LensesComponent build() {
        // Calling build more than once wraps the same config object again, so changes made between
        // calls show up in every built component.
        this.configHolder = new AtomicReference(this.config);
        // Each required collaborator must be assigned before build, or requireSet rejects the
        // call.
        Requirements.requireSet(LensesContext.class, this.contextHolder);
        Requirements.requireSet(Observable.class, this.firstObservable);
        Requirements.requireSet(Observable.class, this.secondObservable);
        Requirements.requireSet(Observable.class, this.thirdObservable);
        Requirements.requireSet(Single.class, this.contextProvider);
        Requirements.requireSet(Boolean.class, this.enabled);
        Requirements.requireSet(Map.class, this.settings);
        Requirements.requireSet(AtomicReference.class, this.configHolder);
        // eventSink is passed without a check, so it may be left null.
        return new LensesComponentImpl(this.contextHolder, this.firstObservable, this.secondObservable, this.thirdObservable, this.contextProvider, this.enabled, this.eventSink, this.settings, this.configHolder);
    }

    @Override
    public LensesComponent.Builder configureCache(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        // getClass() only forces a null check, and config is final and always assigned.
        config.getClass();
        // Each configure method keeps one consumer per area, so calling it again replaces the
        // previous consumer.
        config.cacheConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder configureCarousel(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        config.getClass();
        config.carouselConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder configureHints(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        config.getClass();
        config.hintsConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder configureHttpHandler(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        config.getClass();
        config.httpHandlerConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder configureLoadingOverlay(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        config.getClass();
        config.loadingOverlayConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder configureMediaPicker(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        config.getClass();
        config.mediaPickerConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder configureProcessor(Consumer consumer) {
        Checks.checkParameterNotNull(consumer, "withConfiguration");
        LensesComponentConfig config = this.config;
        config.getClass();
        config.processorConfiguration = consumer;
        return this;
    }

    @Override
    public LensesComponent.Builder dispatchTouchEventsTo(View view) {
        // Stored without a null check; a later call replaces the target view.
        this.config.touchView = view;
        return this;
    }

    @Override
    public LensesComponent.Builder remoteApiServiceFactory(LensesComponent.RemoteApiService.Factory factory) {
        Checks.checkParameterNotNull(factory, "value");
        // Factories accumulate, so each call adds one more rather than replacing earlier ones.
        this.config.remoteApiServiceFactories.add(factory);
        return this;
    }
}
