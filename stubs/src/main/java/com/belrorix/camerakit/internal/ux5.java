// Stand-in for a lens SDK engine value that ResultDispatcher (type 1) hands on to fy5 (an engine part the
// vendored tree does not hold); no engine builds one here.
package com.belrorix.camerakit.internal;

public final class ux5 {
}
