// Stand-in for the lens SDK's callback type, which the vendored tree uses but does not hold.
package com.belrorix.camerakit.common;

public interface Consumer<T> {
    void accept(T value);
}
