/*
 * Abstract lifecycle contract: a name, a tz3 listener, and start and stop operations.
 */
package com.belrorix.camerakit.internal;

public abstract class ManagedResource {
    public abstract String getName();

    public abstract void setListener(tz3 listener);

    public abstract void start();

    public abstract void stop();
}
