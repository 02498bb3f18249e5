/*
 * Runs one of six deferred actions selected by kind, most of them callbacks tied to a CameraLayout
 * session, passing the two stored objects after casting. There are two constructors with different
 * argument orders, and both fill target and second. Which constructor a caller uses therefore
 * decides where the CameraLayout ends up.
 */
package com.belrorix.camerakit.support.widget;

import callbacks.ErrorCallback;

import com.belrorix.camerakit.Source;
import com.belrorix.camerakit.lenses.LensesComponent;

public final class DispatchingTask implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object second;
    public final Object target;

    /**
     * Stores obj as target and obj2 as second; kind 3, for example, expects a MutableErrorHandler
     * followed by a Throwable.
     */
    public DispatchingTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CameraLayout$newSession$2$1$1$2.onResult((Boolean) this.target, (CameraLayout) this.second);
                return;
            case 1:
                CameraLayout$newSession$2$1$3.onCarouselEvent((LensesComponent.Carousel.Event) this.target, (CameraLayout) this.second);
                return;
            case 2:
                CameraLayout$newSession$2$1$3$2$1.onPrefetcherStatus((CameraLayout) this.second, (LensesComponent.Prefetcher.Status) this.target);
                return;
            case 3:
                MutableErrorHandler.dispatchError((MutableErrorHandler) this.target, (Throwable) this.second);
                return;
            case 4:
                CameraLayout.notifyErrorCallback((CameraLayout) this.second, (ErrorCallback) this.target);
                return;
            default:
                SwitchForSurfaceTrackingImageProcessorSource.switchOutput((SwitchForSurfaceTrackingImageProcessorSource) this.target, (Source) this.second);
                return;
        }
    }

    /**
     * Puts the layout in second and obj in target, which fits kinds 0, 1, 2 and 4, where second is
     * cast to CameraLayout; for example, kind 4 takes an ErrorCallback as obj.
     */
    public DispatchingTask(CameraLayout cameraLayout, Object obj, int i) {
        this.kind = i;
        this.second = cameraLayout;
        this.target = obj;
    }
}
