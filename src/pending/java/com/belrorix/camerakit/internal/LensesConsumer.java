/*
 * Adapts a Consumer for one of two result kinds picked at construction. Mode 0 forwards a
 * LegalProcessor input result through LegalProcessorImpl.notifyResult, and any other mode passes a
 * list to Lenses.notifyFirst.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.LegalProcessor;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.Lenses;

import java.util.List;

public final class LensesConsumer implements Consumer {
    public final int mode;
    public final Consumer consumer;

    public LensesConsumer(Consumer obj, int i) {
        this.mode = i;
        this.consumer = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                LegalProcessorImpl.notifyResult(consumer, (LegalProcessor.Input.Result) obj);
                return;
            default:
                Lenses.notifyFirst(consumer, (List) obj);
                return;
        }
    }
}
