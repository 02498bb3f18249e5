package com.belrorix.camerakit.lenses;

import com.belrorix.camerakit.internal.LaunchDataBuilder;

/**
 * Provides a builder for creating {@link LensesComponent.Lens.LaunchData}.
 */
public final class LensesLaunchData {

    // Non-instantiable
    private LensesLaunchData() {
        // Throwing here makes even reflective construction fail, not just direct calls.
        throw new AssertionError("No instances");
    }

    /**
     * Creates a builder for {@link com.belrorix.camerakit.lenses.LensesComponent.Lens.LaunchData}.
     */
    public static LensesComponent.Lens.LaunchData.Builder newBuilder() {
        // Each call returns a new builder, so builders are never shared between callers.
        return new LaunchDataBuilder();
    }
}
