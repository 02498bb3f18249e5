/*
 * Forwards both callback kinds to one RequestCoordinator: results go to handleResult, and values
 * are cast to Response and sent to handleResponse.
 */
package com.belrorix.camerakit.internal;

public final class ResultForwarder implements ValueCallback, ResultCallback {

    public final RequestCoordinator handler;

    public ResultForwarder(RequestCoordinator coordinator) {
        this.handler = coordinator;
    }

    @Override
    public void onResult(Result e) {
        handler.handleResult(e);
    }

    @Override
    public void onValue(Object o) {
        handler.handleResponse((Response) o);
    }
}
