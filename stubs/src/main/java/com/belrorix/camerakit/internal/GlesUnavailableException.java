// Stand-in for the lens SDK's GLES failure (an engine part the vendored tree does not hold): no
// OpenGL ES context of the asked version can be created.
package com.belrorix.camerakit.internal;

public class GlesUnavailableException extends RuntimeException {
    public GlesUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
