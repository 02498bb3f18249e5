/*
 * Removes a deque's last element, and does nothing when it is empty.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.ArrayDeque

object RemoveLastElementAction : (ArrayDeque<*>) -> Unit {
  override fun invoke(deque: ArrayDeque<*>) {
    if (!deque.isEmpty()) {
      deque.removeLast()
    }
  }
}
