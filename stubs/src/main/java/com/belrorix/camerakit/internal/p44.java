// Stand-in for a lens SDK engine object that ResultDispatcher hands on to the engine's handlers (an engine part the
// vendored tree does not hold); no engine builds one here.
package com.belrorix.camerakit.internal;

public final class p44 {
}
