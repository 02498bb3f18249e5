/*
 * Mutable holder for two ConfigEntry values; both stay null until set.
 */
package app.camera2;

import app.delegate.ConfigEntry;

public final class ConfigPair {
    public ConfigEntry first;
    public ConfigEntry second;
}
