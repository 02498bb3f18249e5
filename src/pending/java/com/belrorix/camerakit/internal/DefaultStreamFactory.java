/*
 * FallbackStreamBase subclass fixed to AppInfoMessage's default instance.
 */
package com.belrorix.camerakit.internal;

public final class DefaultStreamFactory extends FallbackStreamBase {
    public DefaultStreamFactory() {
        super(AppInfoMessage.getDefaultInstance());
    }
}
