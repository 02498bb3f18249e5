/*
 * Routes one Consumer callback to one of two static AdjustmentSession handlers. The constructor
 * that built the instance sets the mode, and the two constructors differ only in the order of
 * their arguments.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.adjustments.AdjustmentsComponent;
import com.belrorix.camerakit.common.Consumer;

public final class AdjustmentConsumer implements Consumer {
    public final int mode;
    public final Consumer consumer;
    public final AdjustmentSession session;
    public final AdjustmentsComponent.Adjustment adjustment;

    /**
     * The argument order consumer, adjustment, session selects mode 1, so accept treats every
     * input as a processor Result.
     */
    public AdjustmentConsumer(Consumer consumer, AdjustmentsComponent.Adjustment adjustment, AdjustmentSession session) {
        mode = 1;
        this.consumer = consumer;
        this.adjustment = adjustment;
        this.session = session;
    }

    @Override
    public final void accept(Object obj) {
        // The cast in each branch must match what the producer sends in that mode; any other type
        // throws ClassCastException here.
        switch (mode) {
            case 0:
                AdjustmentsComponent.Adjustment d = this.adjustment;
                Boolean bool = (Boolean) obj;
                AdjustmentSession.onAvailability(consumer, this.session, d, bool);
                return;
            default:
                AdjustmentSession e = this.session;
                AdjustmentsComponent.Processor.Result result = (AdjustmentsComponent.Processor.Result) obj;
                AdjustmentSession.onProcessed(consumer, this.adjustment, e, result);
                return;
        }
    }

    /**
     * The argument order consumer, session, adjustment selects mode 0, so accept expects a Boolean
     * availability flag.
     */
    public AdjustmentConsumer(Consumer consumer, AdjustmentSession session, AdjustmentsComponent.Adjustment adjustment) {
        mode = 0;
        this.consumer = consumer;
        this.session = session;
        this.adjustment = adjustment;
    }
}
