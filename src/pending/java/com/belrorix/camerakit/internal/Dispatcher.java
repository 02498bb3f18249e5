/*
 * Packs a two-argument static call into a CheckedRunnable so it can run later, with the integer
 * variant choosing which of fifteen operations runs. Both arguments are stored as Object and cast
 * back only inside run, so the pair given to the constructor must match the types of the chosen
 * branch, or run throws ClassCastException. Nine branches unregister, remove or detach the second
 * object from the first. The others cancel, release, submit, handle or enqueue it.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

import com.dalmenix.sdk.domain.UriRequest;

public final class Dispatcher implements CheckedRunnable {
    public final Object first;
    public final Object second;
    public final int variant;

    public Dispatcher(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                RequestTracker.cancelRequest(
                        (RequestSession) this.first,
                        (RequestHandle) this.second);
                return;
            case 1:
                TypeRegistry.unregisterType(
                        (ValuePublisher) this.first,
                        (Class) this.second);
                return;
            case 2:
                LifecycleBinder.removeObserver(
                        (androidx.lifecycle.o_2) this.first,
                        (StateObserver) this.second);
                return;
            // Variants 3 and 4 call the same submitAction name with different action types, so the
            // stored variant, not the action object's runtime type, decides which overload runs.
            case 3:
                DefaultLensCarousel.submitAction(
                        (CarouselAction) this.first,
                        (DefaultLensCarousel) this.second);
                return;
            case 4:
                DefaultLensCarousel.submitAction(
                        (DeactivateLensAction) this.first,
                        (DefaultLensCarousel) this.second);
                return;
            case 5:
                DisplayRotations.unregisterComponentCallbacks(
                        (Context) this.first,
                        (DisplayComponentCallbacks) this.second);
                return;
            case 6:
                SurfaceController.detachOutput(
                        (SurfaceController) this.first,
                        (SurfaceOutput) this.second);
                return;
            case 7:
                DefaultSessionModule.release(
                        (tm4) this.first,
                        (ni3) this.second);
                return;
            case 8:
                ConnectionManager.removeListener(
                        (ConnectionManager) this.first,
                        (ConnectionListener) this.second);
                return;
            case 9:
                CallbackRegistry.unregister(
                        (CallbackRegistry) this.first,
                        (RegisteredCallback) this.second);
                return;
            case 10:
                UriRequestHandler.handleRequest(
                        (UriRequestHandler) this.first,
                        (UriRequest) this.second);
                return;
            case 11:
                ExtensionHost.removeListener(
                        (ExtensionHost) this.first,
                        (ExtensionListener) this.second);
                return;
            case 12:
                PreviewController.detachTarget(
                        (PreviewController) this.first,
                        (PreviewTarget) this.second);
                return;
            case 13:
                NamedResourceStore.remove(
                        (NamedResourceStore) this.first,
                        (String) this.second);
                return;
            // Any variant outside 0 to 13, negatives included, lands here, so an unlisted variant
            // enqueues rather than raising an error; objects of other types fail the casts.
            default:
                WorkScheduler.enqueue(
                        (WorkQueue) this.first,
                        (WorkItem) this.second);
                return;
        }
    }
}
