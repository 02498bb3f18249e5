/*
 * Hands out one stored instance. create runs a ProviderLambda under this object's monitor, then
 * reads instance and throws if it is still null. getCached returns instance once it is set and
 * otherwise defers to the superclass.
 */
package app.lazy;

import definition.Definition;
import app.audio.ProviderLambda;
import app.camera.pipeline.Invocation;

public final class SynchronizedProvider extends InstanceProvider {
    /**
     * Stays null until assigned; both methods treat null as not yet created.
     */
    public Object instance;

    public SynchronizedProvider(Definition definition) {
        super(definition);
    }

    @Override
    public final Object getCached(Invocation invocation) {
        Object cached = this.instance;
        if (cached == null) {
            return super.getCached(invocation);
        }
        if (cached == null) {
            throw new IllegalStateException("Single instance created couldn't return value");
        }
        return cached;
    }

    @Override
    public final Object create(Invocation invocation) {
        ProviderLambda providerLambda = new ProviderLambda(3, this, invocation);
        // Runs the creation step while holding this provider's lock
        synchronized (this) {
            providerLambda.invoke();
        }
        // Read after the lock is released; a null here means the lambda left nothing, so creation
        // is reported as failed.
        Object created = this.instance;
        if (created == null) {
            throw new IllegalStateException("Single instance created couldn't return value");
        }
        return created;
    }
}
