// Stand-in for the lens SDK's default lenses-configuration blocks (engine parts the vendored tree
// does not hold): a configuration left to the block keeps its defaults.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

public final class b01 {
    private b01() {
    }

    public static void a(LensesComponent.Processor.Configuration configuration) {
    }

    public static void a(LensesComponent.Carousel.Configuration configuration) {
    }

    public static void a(LensesComponent.Hints.Configuration configuration) {
    }

    public static void a(LensesComponent.LoadingOverlay.Configuration configuration) {
    }

    public static void a(LensesComponent.MediaPicker.Configuration configuration) {
    }

    public static void a(LensesComponent.Cache.Configuration configuration) {
    }

    public static void a(LensesComponent.HttpHandler.Configuration configuration) {
    }
}
