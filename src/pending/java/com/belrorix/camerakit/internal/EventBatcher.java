/*
 * Batches analytics events: when active, submitted events are converted and packed into one
 * timestamped BatchedEvents message whose bytes go out through eventRelay, and an empty list is
 * returned; when inactive the events are returned untouched. eventStream is the shared
 * single-value view built from eventRelay, and observers registered through a() subscribe to a
 * separate relay.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class EventBatcher implements ObservableSource, EventSink {
   public final SingleValue eventStream;
   public final EventRelay eventRelay;
   /**
    * Read by wrapEvents on whatever thread runs it, and cleared by deactivate.
    */
   public volatile boolean active;
   public final EventRelay observers;

   public EventBatcher(SystemClock systemClock) {
      Intrinsics.d(systemClock, "systemClock");
      this.observers = new EventRelay();
      this.eventRelay = new EventRelay();
      this.eventStream = this.eventRelay.transform(new EventBatchFunction(this)).doOnRelease(new A_2(this, 13)).share().toSingleValue();
   }

   public static final void deactivate(EventBatcher batcher) {
      Intrinsics.d(batcher, "this$0");
      batcher.active = false;
   }

   @Override
   public final void a(EventObserver observer) {
      Intrinsics.d(observer, "observer");
      EventRelay relay = this.observers;
      relay.subscribe(observer);
   }

   @Override
   public final ContextProvider submitEvents(Iterable events) {
      Intrinsics.d(events, "events");
      ContextProvider result = ContextProvider.defer(new S_2(3, this, events));
      return result;
   }

   public static final Iterable wrapEvents(EventBatcher batcher, Iterable events) {
      Intrinsics.d(batcher, "this$0");
      Intrinsics.d(events, "$events");
      Iterable result;
      if(batcher.active) {
         MessageBuilder builder = BatchedEvents.newBuilder();
         TimeUnit unit = TimeUnit.MILLISECONDS;
         Intrinsics.d(unit, "timeUnit");
         // Converting milliseconds to milliseconds leaves the wall-clock reading unchanged.
         TimestampValue timestamp = Timestamps.fromMillis(unit.convert(System.currentTimeMillis(), unit));
         builder.copyOnWrite();
         BatchedEvents.setTimestamp((BatchedEvents)builder.instance, timestamp);
         ArrayList converted = new ArrayList(CollectionSizes.sizeOrDefault(events, 10));

         for(AnalyticsEvent event : (Iterable<AnalyticsEvent>)events) {
            converted.add(EventConverter.convert(event));
         }

         builder.copyOnWrite();
         BatchedEvents.addAllEvents((BatchedEvents)builder.instance, converted);
         ProtoMessage message = (BatchedEvents)builder.build();
         EventRelay relay = batcher.eventRelay;
         relay.emit(message.toBytes());
         // Lists.EMPTY tells the caller every event was taken; an inactive batcher hands back the
         // original events instead.
         result = Lists.EMPTY;
      } else {
         result = events;
      }

      return result;
   }
}
