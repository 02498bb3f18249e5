/*
 * Interface exposing an Observable of events and a current EventSourceState.
 */
package com.belrorix.camerakit.internal;

public interface EventSource {
   Observable getEvents();

   EventSourceState getState();
}
