// Stand-in for a lens SDK engine object that ResultDispatcher (type 8) hands on to yv3 (an engine part the
// vendored tree does not hold); no engine builds one here.
package com.belrorix.camerakit.internal;

public final class zv3 {
}
