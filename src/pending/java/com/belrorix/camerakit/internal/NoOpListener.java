/*
 * Implements CallbackListener without adding any members of its own.
 */
package com.belrorix.camerakit.internal;

public final class NoOpListener implements CallbackListener {
}
