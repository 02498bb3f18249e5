/*
 * Answers each create call by delegating straight to the inherited getCached, adding no lock and
 * no stored instance of its own.
 */
package app.lazy;

import definition.Definition;
import app.camera.pipeline.Invocation;

public final class ImmediateProvider extends InstanceProvider {
    public ImmediateProvider(Definition definition) {
        super(definition);
    }

    @Override
    public final Object create(Invocation invocation) {
        return getCached(invocation);
    }
}
