/*
 * Marker interface adding nothing beyond Closeable's single close method.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.io.Closeable;

public interface ClosableResource extends Closeable {

}
