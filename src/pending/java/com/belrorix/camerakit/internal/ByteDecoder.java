/*
 * Turns raw bytes that have been read into a deferred step that answers a resource request on a
 * LensCore. The instance holds one core and one request, and apply is its Function entry point.
 * Nothing is sent when apply returns. The work runs only when the returned Completable is
 * subscribed.
 */
package com.belrorix.camerakit.internal;

public final class ByteDecoder implements Function {
    public final LensCore core;
    public final ResourceRequest request;

    public ByteDecoder(LensCore core, ResourceRequest request) {
        this.core = core;
        this.request = request;
    }

    @Override
    public final Object apply(Object obj) {
        return respond((byte[]) obj);
    }

    /**
     * The bytes must not be null. The core and request are copied into locals so the action
     * captures the values held at this moment.
     */
    public final CompletableSource respond(byte[] readBytes) {
        Checks.checkParameterNotNull(readBytes, "readBytes");
        LensCore core = this.core;
        ResourceRequest request = this.request;
        return Completable.fromAction(new IndexedAction(core, request, readBytes, 2));
    }

    /**
     * The request must be a KeyedResourceRequest, or the cast throws ClassCastException. Its key
     * is paired with the bytes so the response can be matched to the request.
     */
    public static final void sendResponse(LensCore $core, ResourceRequest $request, byte[] $readBytes) {
        Checks.checkParameterNotNull($core, "$core");
        Checks.checkParameterNotNull($request, "$request");
        Checks.checkParameterNotNull($readBytes, "$readBytes");
        $core.resources().responses().accept(new ResourceResponse(((KeyedResourceRequest) $request).key, $readBytes));
    }
}
