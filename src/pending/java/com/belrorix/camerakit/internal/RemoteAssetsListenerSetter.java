/*
 * Callback that installs a remote-assets listener on the core manager wrapper it receives, logging
 * the listener first.
 */
package com.belrorix.camerakit.internal;

import com.dalmenix.sdk.LSCoreManagerWrapper;

public final class RemoteAssetsListenerSetter extends Lambda implements ExtensionListener {
    public final DefaultRemoteAssetsListener listener;

    public RemoteAssetsListenerSetter(DefaultRemoteAssetsListener listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object obj) {
        LSCoreManagerWrapper wrapper = (LSCoreManagerWrapper) obj;
        // The wrapper passed in must not be null. The parameter name is used in the check's
        // message.
        Checks.checkParameterNotNull(wrapper, "$this$postAndAddToDispose");
        Log2.logger.debug("DefaultRemoteAssetsProcessor", "setRemoteAssetsListener: [" + this.listener + ']');
        // The same listener object is set on every wrapper this callback runs on.
        wrapper.setRemoteAssetsListener(this.listener);
        return Unit.INSTANCE;
    }
}
