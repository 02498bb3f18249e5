/*
 * Provides one shared, stateless instance of the empty placeholder.
 */
package com.belrorix.camerakit.internal;

public final class EmptyPlaceholder extends PlaceholderBase {

    public static final EmptyPlaceholder EMPTY = new EmptyPlaceholder();
}
