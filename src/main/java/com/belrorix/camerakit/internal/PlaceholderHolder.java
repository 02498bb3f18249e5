/*
 * Declares an empty final class with no fields or methods.
 */
package com.belrorix.camerakit.internal;

public final class PlaceholderHolder {
}
