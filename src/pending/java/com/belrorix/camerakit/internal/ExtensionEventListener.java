/*
 * Listener interface that adds nothing to ExtensionListener.
 */
package com.belrorix.camerakit.internal;

public interface ExtensionEventListener extends ExtensionListener {
}
