package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.extension.Extension;
import com.belrorix.camerakit.lenses.LensRepositoryInjector;

/**
 * Extension transformer applied to a {@link LensRepositoryInjector} and the provided extension.
 */
public final class ExtensionTransformer implements Extension.Transformer {

    @Override
    public final Object invoke(
            Object obj, Extension topic
                           ) {
        // obj must be a LensRepositoryInjector; any other type throws ClassCastException. The
        // extension is passed through unchanged.
        return LensRepositoryTransforms.transform((LensRepositoryInjector) obj, topic);
    }
}
