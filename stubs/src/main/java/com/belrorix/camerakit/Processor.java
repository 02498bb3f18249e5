// Stand-in for the lens SDK's marker type of its processors, which the vendored tree extends but does not hold.
package com.belrorix.camerakit;

public interface Processor {
}
