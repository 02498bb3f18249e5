/*
 * One Consumer class serving four callers, selected by mode. Mode 0 notifies a LegalObserver of a
 * result. Mode 1 passes a Throwable and a SessionHolder to
 * DefaultSessionModule.closeSessionOnUnauthorized. Mode 2 fans a value out to an array of
 * consumers, and mode 3 or any other value hands a user to a UserCallback. The target is cast on
 * each call.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.LegalProcessor;
import com.belrorix.camerakit.UserProcessor;
import com.belrorix.camerakit.common.Consumer;

public final class ProcessorResultConsumer implements Consumer {
    public final int mode;
    public final Object target;

    public ProcessorResultConsumer(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                LegalProcessorImpl.notifyObserver((LegalObserver) target, (LegalProcessor.Input.Result) obj);
                return;
            case 1:
                DefaultSessionModule.closeSessionOnUnauthorized((SessionHolder) target, (Throwable) obj);
                return;
            case 2:
                Receivers.broadcastToConsumers((Consumer[]) target, obj);
                return;
            default:
                ((UserCallback) target).onUser((UserProcessor.Input.User) obj);
                return;
        }
    }
}
