/*
 * Declares no methods, so a type can implement it purely as a tag.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public interface Marker {
}
