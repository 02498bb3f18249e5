/*
 * Collects the single message of a unary call and completes the call's future on close. A non-OK
 * status or a missing message completes it with a StatusRuntimeException failure; otherwise it
 * completes with the message. Each completion is a compare-and-set from null, so only the first
 * outcome takes effect.
 */
package com.belrorix.camerakit.internal;

public final class UnaryResponseObserver extends ResponseObserver {
    public final CallHandle call;

    public boolean hasResponse;

    public Object response;

    public UnaryResponseObserver(CallHandle call) {
        this.hasResponse = false;
        this.call = call;
    }

    @Override
    public final void onHeaders(HeaderKeys headers) {
    }

    @Override
    public final void onMessage(Object message) {
        // A second message throws an INTERNAL status exception instead of replacing the first.
        if (hasResponse) {
            throw Status.INTERNAL.withDescription("More than one value received for unary call")
                    .asRuntimeException();
        }
        this.response = message;
        this.hasResponse = true;
    }

    @Override
    public final void onClose(Status status, HeaderKeys trailers) {
        if (!status.isOk()) {
            FutureFailure failure = new FutureFailure(new StatusRuntimeException(status, trailers));
            if (BaseFuture.ATOMIC_HELPER.casValue(call, null, failure)) {
                BaseFuture.complete(call);
            }
            return;
        }
        if (!hasResponse) {
            Status missing = Status.INTERNAL.withDescription("No value received for unary call");
            FutureFailure failure = new FutureFailure(new StatusRuntimeException(missing, trailers));
            if (BaseFuture.ATOMIC_HELPER.casValue(call, null, failure)) {
                BaseFuture.complete(call);
            }
        }
        // no-op when the failure above already completed the future
        Object value = response == null ? BaseFuture.NULL_VALUE : response;
        if (BaseFuture.ATOMIC_HELPER.casValue(call, null, value)) {
            BaseFuture.complete(call);
        }
    }
}
