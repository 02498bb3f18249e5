/*
 * Defers a field-of-view call until call() runs, using the float and kind stored at construction.
 * Kinds 0 and 1 box a horizontal or vertical FOV through ImageProcessors, kind 2 connects a
 * horizontal FOV through InputConnector, and any other kind connects a vertical FOV.
 */
package com.belrorix.camerakit;

import com.belrorix.camerakit.internal.InputConnector;

import java.util.concurrent.Callable;

public final class ProcessorCallable implements Callable {
  public final float value;
  public final int kind;

  public ProcessorCallable(float f, int i) {
    this.kind = i;
    this.value = f;
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        return ImageProcessors.boxHorizontalFov(this.value);
      case 1:
        return ImageProcessors.boxVerticalFov(this.value);
      case 2:
        return InputConnector.connectHorizontalFov(this.value);
      default:
        return InputConnector.connectVerticalFov(this.value);
    }
  }
}
