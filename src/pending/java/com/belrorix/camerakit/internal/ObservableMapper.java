/*
 * Stateless StreamTransformer that hands each source to StreamTransforms.transform and returns its
 * result.
 */
package com.belrorix.camerakit.internal;

public final class ObservableMapper implements StreamTransformer {
    @Override // com.belrorix.camerakit.internal.StreamTransformer
    public final f84 apply(l24 source) {
        return StreamTransforms.transform(source);
    }
}
