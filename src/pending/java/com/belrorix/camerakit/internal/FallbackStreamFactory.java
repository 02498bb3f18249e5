/*
 * FallbackStreamBase subclass fixed to ClientMetadataMessage's default instance.
 */
package com.belrorix.camerakit.internal;

public final class FallbackStreamFactory extends FallbackStreamBase {
    public FallbackStreamFactory() {
        super(ClientMetadataMessage.getDefaultInstance());
    }
}
