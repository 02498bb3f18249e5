/*
 * Adapts the lenses-component processor API to reactive streams. Every subscription it creates is
 * registered in the shared disposables container, so disposing that container ends them all. The
 * clear, observe, warmup and apply methods first check the container's disposed flag. The input
 * connectors bind each external input to the matching observable and return a Closeable over the
 * subscription. warmup and apply turn the lens id into an optional value, pick a repository by
 * group id, query it for the first matching lens, and report a Boolean result to the callback.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.AudioProcessor;
import com.belrorix.camerakit.LocationProcessor;
import com.belrorix.camerakit.MediaProcessor;
import com.belrorix.camerakit.SafeRenderAreaProcessor;
import com.belrorix.camerakit.UserProcessor;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.io.Closeable;

/**
 * Lens processor for the lenses component. Its subscriptions go into the shared disposables, and
 * once those are disposed the callbacks get false without any work being done.
 */
public final class DefaultLensProcessor extends ProcessorBase implements LensesComponent.Processor {
   public final Observable audioProcessor;
   public final Observable userProcessor;
   public final Observable locationProcessor;
   public final Observable safeRenderAreaProcessor;
   public final Observable mediaProcessor;
   public final ExtensionListener groupLensRepositoryProvider;
   public final LensRepository mainLensRepository;
   public final Observable lensCore;
   public final LensesSession cameraUseCase;
   public final LaunchDataStore launchDataStore;
   /**
    * Shared container that is also passed to the superclass. Its disposed flag decides whether
    * clear, observe, warmup and apply do any work or answer at once.
    */
   public final ConfigState disposables;
   public final LensSettings lensSettings;
   public final LensApplier lensCache;
   public final LensLoader lensLoader;
   /**
    * Bag created and registered in disposables by the constructor. apply writes its latest
    * subscription into the bag's current slot instead of adding each one to disposables.
    */
   public final DisposableBag localDisposable;

   public DefaultLensProcessor(Observable imageProcessor, Observable audioProcessor, Observable userProcessor, Observable locationProcessor, Observable safeRenderAreaProcessor, Observable mediaProcessor, ExtensionListener groupLensRepositoryProvider, LensRepository mainLensRepository, Observable lensCore, LensesSession cameraUseCase, LaunchDataStore launchDataStore, ConfigState disposables, LensSettings lensSettings, LensApplier lensCache, LensLoader lensLoader) {
      // imageProcessor goes only to the superclass together with disposables. No field in this
      // class keeps it.
      super(imageProcessor, disposables);
      Intrinsics.d(imageProcessor, "imageProcessor");
      Intrinsics.d(audioProcessor, "audioProcessor");
      Intrinsics.d(userProcessor, "userProcessor");
      Intrinsics.d(locationProcessor, "locationProcessor");
      Intrinsics.d(safeRenderAreaProcessor, "safeRenderAreaProcessor");
      Intrinsics.d(mediaProcessor, "mediaProcessor");
      Intrinsics.d(groupLensRepositoryProvider, "groupLensRepositoryProvider");
      Intrinsics.d(mainLensRepository, "mainLensRepository");
      Intrinsics.d(lensCore, "lensCore");
      Intrinsics.d(cameraUseCase, "cameraUseCase");
      Intrinsics.d(launchDataStore, "launchDataStore");
      this.audioProcessor = audioProcessor;
      this.userProcessor = userProcessor;
      this.locationProcessor = locationProcessor;
      this.safeRenderAreaProcessor = safeRenderAreaProcessor;
      this.mediaProcessor = mediaProcessor;
      this.groupLensRepositoryProvider = groupLensRepositoryProvider;
      this.mainLensRepository = mainLensRepository;
      this.lensCore = lensCore;
      this.cameraUseCase = cameraUseCase;
      this.launchDataStore = launchDataStore;
      this.disposables = disposables;
      this.lensSettings = lensSettings;
      this.lensCache = lensCache;
      this.lensLoader = lensLoader;
      // apply keeps its subscription in this bag. The bag itself is added to disposables, so it is
      // disposed with them.
      DisposableBag bag = new DisposableBag();
      disposables.add(bag);
      this.localDisposable = bag;
   }

   /**
    * Completion of a clear reports true.
    */
   public static final void clear$lambda$3(Consumer $callback) {
      Intrinsics.d($callback, "$callback");
      $callback.accept(Boolean.TRUE);
   }

   public static final void connectInput$lambda$16() {
   }

   @Override
   public final void apply(LensesComponent.Lens lens, Consumer consumer) {
      // Delegates to the interface's default implementation, passing this processor as the target.
      LensesComponent.Processor.DefaultImpls.apply(this, lens, consumer);
   }

   @Override
   public final void clear(Consumer callback) {
      Intrinsics.d(callback, "callback");
      // Once disposed, the callback gets false and clearLenses is never called.
      if(this.disposables.disposed) {
         callback.accept(Boolean.FALSE);
      } else {
         ConfigState disposables = this.disposables;
         Observable cameraEvents = this.cameraUseCase.clearLenses();
         // Throws NullPointerException here if clearLenses returned null.
         cameraEvents.getClass();
         ObservableWrapper wrapper = new ObservableWrapper(cameraEvents);
         // ClearCompletion is chained with andThen, so it runs only after the wrapped camera
         // events complete. The callback is handed to ClearCompletion alone, and the outer
         // subscriber uses the default empty and error consumers. An error from clearLenses
         // therefore goes to the error consumer and does not reach the callback through this code.
         disposables.add(wrapper.andThen(new ClearCompletion(this, callback)).subscribe(ConsumerDefaults.EMPTY_CONSUMER, ConsumerDefaults.ERROR_CONSUMER, ConsumerDefaults.EMPTY_ACTION));
      }
   }

   @Override
   public final Closeable connectInput(AudioProcessor.Input input) {
      Intrinsics.d(input, "input");
      // Only the audio input is wrapped in a close guard before it is added to disposables.
      // Closing the returned Closeable ends the subscription.
      InputSubscription subscription = (InputSubscription)this.audioProcessor.k(new AudioInputBinder(input)).a(ConsumerDefaults.EMPTY_CONSUMER, ConsumerDefaults.ERROR_CONSUMER, ConsumerDefaults.EMPTY_ACTION);
      // The guard is labelled with the API name and the expected closing method.
      ResourceCloseGuard closeGuard = new ResourceCloseGuard("AudioProcessor#connectInput", "close", false);
      // The guarded wrapper, not the raw subscription, is what goes into disposables and what the
      // returned Closeable wraps. Both ways of ending the subscription therefore pass through the
      // guard.
      GuardedDisposable guarded = new GuardedDisposable(subscription, closeGuard);
      ConfigState disposables = this.disposables;
      Intrinsics.e(disposables, "compositeDisposable");
      disposables.add(guarded);
      Closeable closeable = CloseableAdapter.toCloseable(guarded);
      return closeable;
   }

   @Override
   public final Closeable connectInput(LocationProcessor.Input input) {
      Intrinsics.d(input, "input");
      // The binder ties the location input to the location observable. Every emitted value goes to
      // an empty consumer, so the subscription exists only for the binder's side effects.
      Observable inputs = this.locationProcessor.k(new LocationInputBinder(input));
      ConfigState disposables = this.disposables;
      Intrinsics.d(disposables, "container");
      // The container is passed to the subscribe call itself rather than added afterwards as in
      // the audio connector. The returned Closeable wraps the result of that call.
      Closeable closeable = CloseableAdapter.toCloseable(inputs.a(ConsumerDefaults.EMPTY_CONSUMER, disposables));
      return closeable;
   }

   @Override
   public final Closeable connectInput(MediaProcessor.Input input) {
      Intrinsics.d(input, "input");
      // Same pattern as the location connector, using the media observable and MediaInputBinder.
      Observable inputs = this.mediaProcessor.k(new MediaInputBinder(input));
      ConfigState disposables = this.disposables;
      Intrinsics.d(disposables, "container");
      Closeable closeable = CloseableAdapter.toCloseable(inputs.a(ConsumerDefaults.EMPTY_CONSUMER, disposables));
      return closeable;
   }

   @Override
   public final Closeable connectInput(SafeRenderAreaProcessor.Input input) {
      Intrinsics.d(input, "input");
      // Same pattern again, for safe-render-area input.
      Observable inputs = this.safeRenderAreaProcessor.k(new SafeRenderAreaInputBinder(input));
      ConfigState disposables = this.disposables;
      Intrinsics.d(disposables, "container");
      Closeable closeable = CloseableAdapter.toCloseable(inputs.a(ConsumerDefaults.EMPTY_CONSUMER, disposables));
      return closeable;
   }

   @Override
   public final Closeable connectInput(UserProcessor.Input input) {
      Intrinsics.d(input, "input");
      // Same pattern again, for user input.
      Observable inputs = this.userProcessor.k(new UserInputBinder(input));
      ConfigState disposables = this.disposables;
      Intrinsics.d(disposables, "container");
      Closeable closeable = CloseableAdapter.toCloseable(inputs.a(ConsumerDefaults.EMPTY_CONSUMER, disposables));
      return closeable;
   }

   @Override
   public final Closeable observe(Consumer onEvent) {
      Intrinsics.d(onEvent, "onEvent");
      Closeable closeable;
      // When disposed, no subscription is made.
      if(this.disposables.disposed) {
         closeable = new F3.j_2(12);
      } else {
         // LensEventMapper receives this processor and turns each lens-core value into a processor
         // event.
         Observable lensEvents = this.lensCore.k(new LensEventMapper(this));
         // Idle.INSTANCE is placed before the lens events in the sources.
         ObservableSource[] sources = new ObservableSource[]{Observable.e(LensesComponent.Processor.Event.Idle.INSTANCE), lensEvents};
         // Only values reach onEvent. Errors go to the default error consumer and never to
         // onEvent.
         Disposable subscription = Observable.a(sources).d().a(event -> onEvent.accept(event), ConsumerDefaults.ERROR_CONSUMER, ConsumerDefaults.EMPTY_ACTION);
         ConfigState disposables = this.disposables;
         Intrinsics.e(disposables, "compositeDisposable");
         // The same subscription is registered in disposables and wrapped as the returned
         // Closeable, so either disposing the container or closing the Closeable ends it.
         disposables.add(subscription);
         closeable = CloseableAdapter.toCloseable(subscription);
      }

      return closeable;
   }

   @Override
   public final void warmup(LensesComponent.Lens lens, LensesComponent.Lens.LaunchData launchData, Consumer callback) {
      Intrinsics.d(lens, "lens");
      Intrinsics.d(launchData, "launchData");
      Intrinsics.d(callback, "callback");
      // A disposed processor answers false at once, with no id check and no repository lookup.
      if(this.disposables.disposed) {
         callback.accept(Boolean.FALSE);
      } else {
         // A null or blank lens id, such as "  ", reports false without a repository lookup.
         String id = lens.getId();
         OptionalLensId lensId;
         if(id == null) {
            lensId = NoLensId.INSTANCE;
         } else {
            String idText = id.toString();
            if(TextChecks.isBlank((CharSequence)idText)) {
               lensId = NoLensId.INSTANCE;
            } else {
               lensId = new LensIdValue(idText);
            }
         }

         // Only NoLensId or LensIdValue can be assigned above, so this branch handles exactly the
         // blank or missing id.
         if(!(lensId instanceof LensIdValue)) {
            callback.accept(Boolean.FALSE);
         } else {
            // The repository is chosen by the lens's group id. With no repository, the attempt is
            // logged and reports false.
            LensRepository repository = (LensRepository)this.groupLensRepositoryProvider.provide(lens.getGroupId());
            if(repository != null) {
               ConfigState disposables = this.disposables;
               // Only the first lens that matches the filter is warmed up.
               LensResults results = repository.query(new LensQuery((LensIdValue)lensId)).filter(WarmupLensFilter.INSTANCE).take(1L);
               // For each lens that passes the filter and take(1), the mapper is given this
               // processor, the lens id and the launch data.
               WarmupLensMapper mapper = new WarmupLensMapper(this, lensId, launchData);
               results.getClass();
               // Max concurrency is the constant Integer.MAX_VALUE, so this check receives a
               // positive value.
               ArgumentChecks.verifyPositive(Integer.MAX_VALUE, "maxConcurrency");
               // Results and errors go to separate handlers, and WarmupErrorHandler gets both the
               // lens and the callback. Unlike apply, this chain gives no default value for an
               // empty query.
               disposables.add(new LensFlatMap(results, mapper).subscribe(new U_2(callback, 1), new WarmupErrorHandler(lens, callback)));
            } else {
               // The message carries the group id, for example "Warmup aborted: no repository for
               // groupId=g1" when the group id is g1.
               Log2 log = Log2.INSTANCE;
               StringBuilder message = new StringBuilder();
               message.append("Warmup aborted: no repository for groupId=");
               message.append(lens.getGroupId());
               log.log("DefaultLensProcessor", message.toString());
               callback.accept(Boolean.FALSE);
            }
         }
      }
   }

   @Override
   public final void apply(LensesComponent.Lens lens, LensesComponent.Lens.LaunchData data, Consumer consumer) {
      // Delegates to the interface's default implementation, passing this processor as the target.
      LensesComponent.Processor.DefaultImpls.apply(this, lens, data, consumer);
   }

   @Override
   public final void apply(LensesComponent.Lens lens, LensesComponent.Lens.LaunchData launchData, boolean reapply, Consumer callback) {
      Intrinsics.d(lens, "lens");
      Intrinsics.d(launchData, "launchData");
      Intrinsics.d(callback, "callback");
      // A disposed processor answers false before any other work.
      if(this.disposables.disposed) {
         callback.accept(Boolean.FALSE);
      } else {
         // Same id normalization as warmup: a null id, or text such as "  ", becomes NoLensId and
         // leads to false.
         String id = lens.getId();
         OptionalLensId lensId;
         if(id == null) {
            lensId = NoLensId.INSTANCE;
         } else {
            String idText = id.toString();
            if(TextChecks.isBlank((CharSequence)idText)) {
               lensId = NoLensId.INSTANCE;
            } else {
               lensId = new LensIdValue(idText);
            }
         }

         if(!(lensId instanceof LensIdValue)) {
            callback.accept(Boolean.FALSE);
         } else {
            // The repository is chosen by group id as in warmup.
            LensRepository repository = (LensRepository)this.groupLensRepositoryProvider.provide(lens.getGroupId());
            if(repository != null) {
               // Each call overwrites the bag's current slot with its new subscription.
               DisposableBag bag = this.localDisposable;
               // If no lens matches, defaultIfEmpty makes the callback receive false.
               Disposable subscription = repository.query(new LensQuery((LensIdValue)lensId)).filter(ApplyLensFilter.INSTANCE).take(1L).concatMap(new ApplyLensMapper(this, lensId, launchData, reapply)).defaultIfEmpty(Boolean.FALSE).subscribe(new ApplyResultHandler(callback), new ApplyErrorHandler(lens, callback), ConsumerDefaults.EMPTY_ACTION);
               // The subscription is kept in the local bag's current slot, not added straight to
               // disposables.
               DisposableRefs.update(bag.current, subscription);
            } else {
               // A missing repository reports false here without writing a log entry, unlike
               // warmup.
               callback.accept(Boolean.FALSE);
            }
         }
      }
   }
}
