// Stand-in for a lens SDK engine object that ResultDispatcher (type 3) hands on to kt0 (an engine part the
// vendored tree does not hold); no engine builds one here.
package com.belrorix.camerakit.internal;

public final class bp4 {
}
