// Stand-in for the lens SDK's extension-registry entry (an engine part the vendored tree does not
// hold): the extensions registered under one identifier, the listeners told when one is removed,
// and the lock guarding both.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.extension.Extension;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function1;

public final class RegistryEntry {
    public final ReentrantLock lock;
    public final List<Extension<?>> extensions;
    public final List<Function1<? super Extension<?>, ?>> observers;

    public RegistryEntry(ReentrantLock lock, List<Extension<?>> extensions,
            List<Function1<? super Extension<?>, ?>> observers) {
        this.lock = lock;
        this.extensions = extensions;
        this.observers = observers;
    }
}
