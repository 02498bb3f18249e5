/*
 * Wraps a single payload and a tag as a ThrowingRunnable whose run calls one of twenty-four static
 * actions, passing the payload cast to that action's type. Tags 0 to 22 are matched directly, and
 * any other value reaches DisposeTask.runAction. The tag and payload type must agree, or run
 * throws ClassCastException. run declares IOException, so an action can pass that exception to the
 * caller unwrapped.
 */
package com.belrorix.camerakit.internal;

import android.view.View;

import com.dalmenix.sdk.RenderDriver;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VoidDispatcher implements ThrowingRunnable {
    public final int tag;
    public final Object payload;

    public VoidDispatcher(Object payload, int tag) {
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public final void run() throws IOException {
        switch (tag) {
            case 0:
                // Tag 0 takes an AudioController and tag 1 a DisposableHolder; most other tags
                // hand the payload to a runAction method on the class matching its type.
                AudioController.clearPending((AudioController) this.payload);
                return;
            case 1:
                LensesComponentFactories.clearDisposableHolder((DisposableHolder) this.payload);
                return;
            case 2:
                ReleaseTask.runAction((ReleaseTask) this.payload);
                return;
            case 3:
                StopTask.runAction((StopTask) this.payload);
                return;
            case 4:
                // Tag 4 expects the View itself as the payload, not a holder object.
                TouchEventSource.clearTouchListener((View) this.payload);
                return;
            case 5:
                SubscriptionActions.runAction((SubscriptionHandle) this.payload);
                return;
            case 6:
                LensStateHolder.runAction((LensStateHolder) this.payload);
                return;
            case 7:
                ShutdownTask.runAction((ShutdownTask) this.payload);
                return;
            case 8:
                TeardownTask.runAction((TeardownTask) this.payload);
                return;
            case 9:
                // Tag 9 expects an OrientationListener, which is passed to
                // disableOrientationListener.
                DisplayRotations.disableOrientationListener((OrientationListener) this.payload);
                return;
            case 10:
                CleanupTask.runAction((CleanupTask) this.payload);
                return;
            case 11:
                ObserverActions.runAction((ObserverHandle) this.payload);
                return;
            case 12:
                // Tag 12 takes a RenderDriver from a separate sdk package rather than a type from
                // this package.
                RenderDriverActions.runAction((RenderDriver) this.payload);
                return;
            case 13:
                EventBatcher.deactivate((EventBatcher) this.payload);
                return;
            case 14:
                // Tag 14 expects a raw CopyOnWriteArrayList, with no check on its element type.
                ListenerListActions.runAction((CopyOnWriteArrayList) this.payload);
                return;
            case 15:
                ReleaseHandle.runAction((ReleaseHandle) this.payload);
                return;
            case 16:
                CancelTask.runAction((CancelTask) this.payload);
                return;
            case 17:
                ValueHolderActions.runAction((ValueHolder2) this.payload);
                return;
            case 18:
                WorkerActions.runAction((WorkerHandle) this.payload);
                return;
            case 19:
                CarouselViewActions.runAction((LensesComponent.Carousel.View) this.payload);
                return;
            case 20:
                MediaInputConnector.runAction((MediaInputConnector) this.payload);
                return;
            case 21:
                DetachTask.runAction((DetachTask) this.payload);
                return;
            case 22:
                ConnectionActions.runAction((ConnectionHandle) this.payload);
                return;
            // Tag 23 and every unlisted value, including negatives, fall through to
            // DisposeTask.runAction, so an unknown tag paired with a payload that is not a
            // DisposeTask fails with ClassCastException.
            default:
                DisposeTask.runAction((DisposeTask) this.payload);
        }
    }
}
