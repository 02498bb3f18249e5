/*
 * Extends the Reactive Streams Subscriber without adding any methods.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import org.reactivestreams.Subscriber;

public interface ReactiveSubscriber extends Subscriber {
}
