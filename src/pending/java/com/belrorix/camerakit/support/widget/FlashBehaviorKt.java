/*
 * Holds flash constants, a shared Closeable built as Releaser(5), and a conversion from a float to
 * a whole number.
 */
package com.belrorix.camerakit.support.widget;

import com.belrorix.camerakit.support.gms.location.Releaser;

import java.io.Closeable;

public final class FlashBehaviorKt {
    private static final String DESCRIPTION = "flash";
    static final Closeable EMPTY_CLOSEABLE = new Releaser(5);
    private static final float FULL_SCREEN_BRIGHTNESS = 1.0f;
    private static final float RING_FLASH_SLIDER_START_VALUE = 0.3f;

    // Runs the no-op close action of EMPTY_CLOSEABLE.
    public static void runEmptyCloseableInit() {
        EMPTY_CLOSEABLE$lambda$0();
    }

    private static final void EMPTY_CLOSEABLE$lambda$0() {
    }

    /**
     * Multiplies by 100 and truncates toward zero, so 0.759f gives 75 rather than 76, and 1.0f
     * gives 100.
     */
    static final int toWholeNumber(float $this$toWholeNumber) {
        return (int) ($this$toWholeNumber * ((float) 100));
    }
}
