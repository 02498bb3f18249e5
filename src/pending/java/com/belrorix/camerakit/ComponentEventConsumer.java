/*
 * Adapts one Consumer interface to thirty separate callbacks. The index given at construction
 * picks which static helper receives the accepted object, cast to the type that helper expects,
 * together with the ErrorCallback owner. Index 0 applies a lenses builder block through
 * SessionsKt, and indexes 1 through 27 go to LensesKt helpers. Index 28 hands a Bitmap to
 * ArCoreImageProcessorSource, and any other index passes the object to the same class as a File.
 */
package com.belrorix.camerakit;

import callbacks.ErrorCallback;

import android.graphics.Bitmap;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;
import com.belrorix.camerakit.lenses.LensesKt;
import com.belrorix.camerakit.support.arcore.ArCoreImageProcessorSource;

import java.io.File;
import java.util.List;

public final class ComponentEventConsumer implements Consumer {
  /**
   * Passed as the first argument to every helper; this class does nothing else with it.
   */
  public final ErrorCallback owner;

  /**
   * Fixed per instance. If accept gets a non-null object whose type does not match the case for
   * this index, the cast throws ClassCastException, because no case checks the type first.
   */
  public final int index;

  public ComponentEventConsumer(ErrorCallback errorCallback, int i) {
    this.index = i;
    this.owner = errorCallback;
  }

  @Override
  public final void accept(Object obj) {
    int i = this.index;
    // Index 0 is handled in the else branch below, so the switch only ever sees nonzero indexes.
    if (i != 0) {
      switch (i) {
        case 28: {
          // The only case that passes an Android Bitmap; every other case from 1 to 27 passes a
          // LensesComponent type, a Boolean or a List.
          ArCoreImageProcessorSource.invokeWithBitmap(owner, (Bitmap) obj);
          return;
        }
        case 27:
          LensesKt.invokeFirstFrameProcessed(owner, (LensesComponent.Processor.Event.FirstFrameProcessed) obj);
          return;
        case 26:
          LensesKt.invokeProcessorConfiguration(owner, (LensesComponent.Processor.Configuration) obj);
          return;
        case 25:
          // Cases 7, 12, 20, 22, 24 and 25 all receive a Boolean, so the index alone decides which
          // of those helpers runs.
          LensesKt.invokeApplyCompleted(owner, (Boolean) obj);
          return;
        case 24:
          LensesKt.invokeClear(owner, (Boolean) obj);
          return;
        case 23:
          LensesKt.invokeMediaPickerConfiguration(owner, (LensesComponent.MediaPicker.Configuration) obj);
          return;
        case 22:
          LensesKt.invokeDeactivate(owner, (Boolean) obj);
          return;
        case 21:
          LensesKt.invokeProcessorIdle(owner, (LensesComponent.Processor.Event.Idle) obj);
          return;
        case 20:
          LensesKt.invokeRun(owner, (Boolean) obj);
          return;
        case 19:
          LensesKt.invokeObserveResult(owner, (LensesComponent.Repository.Result) obj);
          return;
        case 18:
          LensesKt.invokeCarouselConfiguration(owner, (LensesComponent.Carousel.Configuration) obj);
          return;
        case 17:
          LensesKt.invokePrefetchStatus(owner, (LensesComponent.Prefetcher.Status) obj);
          return;
        case 16:
          LensesKt.invokeDeactivated(owner, (LensesComponent.Carousel.Event.Deactivated) obj);
          return;
        case 15:
          LensesKt.invokeCarouselEvent(owner, (LensesComponent.Carousel.Event) obj);
          return;
        case 14:
          LensesKt.invokeApplied(owner, (LensesComponent.Processor.Event.Applied) obj);
          return;
        case 13:
          LensesKt.invokeItemOptions(owner, (LensesComponent.Carousel.ItemOptions) obj);
          return;
        case 12:
          LensesKt.invokeApply(owner, (Boolean) obj);
          return;
        case 11:
          LensesKt.invokeWithLens(owner, (LensesComponent.Carousel.Event.Activated.WithLens) obj);
          return;
        case 10:
          LensesKt.invokeActivated(owner, (LensesComponent.Carousel.Event.Activated) obj);
          return;
        case 9:
          LensesKt.invokeLoadingOverlayConfiguration(owner, (LensesComponent.LoadingOverlay.Configuration) obj);
          return;
        case 8:
          LensesKt.invokeProcessorEvent(owner, (LensesComponent.Processor.Event) obj);
          return;
        case 7:
          LensesKt.invokeActivate(owner, (Boolean) obj);
          return;
        case 6:
          LensesKt.invokeGetResult(owner, (LensesComponent.Repository.Result) obj);
          return;
        case 5:
          LensesKt.invokeActivatedIdle(owner, (LensesComponent.Carousel.Event.Activated.Idle) obj);
          return;
        case 4:
          LensesKt.invokeCacheConfiguration(owner, (LensesComponent.Cache.Configuration) obj);
          return;
        case 3:
          LensesKt.invokeLens(owner, (LensesComponent.Lens) obj);
          return;
        case 2:
          LensesKt.invokeHintsConfiguration(owner, (LensesComponent.Hints.Configuration) obj);
          return;
        case 1:
          LensesKt.invokeHasSome(owner, (List) obj);
          return;
        // Reached by any index above 28 or below 0, for example 29 or -1, and always casts the
        // object to File.
        default: {
          ArCoreImageProcessorSource.invokeWithFile(owner, (File) obj);
          return;
        }
      }
    } else {
      // Index 0 expects a LensesComponent.Builder, for instance one handed to a configureLenses
      // block.
      SessionsKt.applyLensesBlock(owner, (LensesComponent.Builder) obj);
      return;
    }
  }
}
