/*
 * Abstract source of a set of keys, returned as a raw Set.
 */
package com.belrorix.camerakit.internal;

import java.util.Set;

public abstract class SetProvider {
    public abstract Set keys();
}
