/*
 * Contract for objects that report a flagged state and a count.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public interface Flagged {
  boolean isFlagged();

  int flagCount();
}
