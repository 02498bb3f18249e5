// Stand-in for a lens SDK engine object that LensesConsumer (other kinds) hands on to yd5 (an engine part the
// vendored tree does not hold); no engine builds one here.
package com.belrorix.camerakit.internal;

public final class y85 {
}
