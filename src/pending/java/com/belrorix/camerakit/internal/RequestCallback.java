/*
 * Binds a PendingRequest and a slot index to a ValueCallback, so a Response that arrives later
 * lands at that index. Mode 0 completes the slot through RequestCoordinator.completeAt, and any
 * other mode updates it through updateAt.
 */
package com.belrorix.camerakit.internal;

public final class RequestCallback implements ValueCallback {
    public final int mode;
    public final PendingRequest target;
    public final int index;

    /**
     * Note the parameter order: the index comes second and the mode third.
     */
    public RequestCallback(PendingRequest request, int i, int i2) {
        this.mode = i2;
        this.target = request;
        this.index = i;
    }

    @Override
    public final void onValue(Object obj) {
        switch (mode) {
            case 0: {
                int index = this.index;
                Response response = (Response) obj;
                RequestCoordinator.completeAt(target, index, response);
                return;
            }
            default: {
                int index = this.index;
                Response response = (Response) obj;
                RequestCoordinator.updateAt(target, index, response);
                return;
            }
        }
    }
}
