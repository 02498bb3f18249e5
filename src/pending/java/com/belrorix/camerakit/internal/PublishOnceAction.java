/*
 * Publishes the first cache given to a() to the event sink as CONTENT and ignores every later
 * call. The guard flag is supplied by the caller, so all holders of the same AtomicBoolean share
 * one publication.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Publishes the content of the first cache it is invoked with; later invocations do nothing.
 */
public final class PublishOnceAction extends b03 implements td2 {

    public final AtomicBoolean published;
    public final EventSink cache;

    public PublishOnceAction(AtomicBoolean atomicBoolean, EventSink eventSink) {
        super(1);
        this.published = atomicBoolean;
        this.cache = eventSink;
    }

    @Override
    public final Object a(Object obj) {
        EventCache cache = (EventCache) obj;
        uw2.d(cache, "cache");
        AtomicBoolean atomicBoolean = this.published;
        // Only one caller can switch the flag from false to true, even when calls run
        // concurrently; if the flag is already true when passed in, nothing is ever published.
        if (atomicBoolean.compareAndSet(false, true)) {
            Publisher.publish(cache, this.cache, EventKind.CONTENT);
        }
        return er5.a;
    }
}
