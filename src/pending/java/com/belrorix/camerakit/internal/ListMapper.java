/*
 * Adapts ListTransforms.convert to the Transform interface, casting each input to List.
 */
package com.belrorix.camerakit.internal;

import java.util.List;

public final class ListMapper implements Transform {
    @Override
    public final Object apply(Object value) {
        return ListTransforms.convert((List) value);
    }
}
