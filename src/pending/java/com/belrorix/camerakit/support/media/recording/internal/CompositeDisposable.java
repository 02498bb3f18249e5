/*
 * Groups disposables so they can be disposed together. Changes to the list happen under this
 * object's monitor, and the volatile disposed flag allows a cheap check before locking. After
 * dispose the list is dropped and nothing is kept again.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable
        implements Disposable, DisposableContainer {

    /**
     * Created on the first add; set to null by dispose.
     */
    public LinkedList<Disposable> resources;
    public volatile boolean disposed;

    public CompositeDisposable() {
    }

    @Override
    public boolean add(Disposable disposable) {
        if (!disposed) {
            synchronized (this) {
                // Checked again under the lock, because dispose may run between the first check
                // and acquiring the monitor.
                if (!disposed) {
                    LinkedList<Disposable> list = resources;
                    if (list == null) {
                        list = new LinkedList<>();
                        resources = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }

        // An item offered after disposal is disposed here instead of being stored.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        // Only an item actually removed is disposed; an item not held is left alone.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            LinkedList<Disposable> list = resources;
            // LinkedList.remove drops only the first occurrence, so an item added twice stays in
            // the list once.
            if (list == null || !list.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The list is detached under the lock and disposed outside it, so no item's dispose
            // code runs while holding this monitor.
            set = resources;
            resources = null;
        }

        if (set == null) {
            return;
        }

        List<Throwable> errors = null;
        // Every item is disposed even if earlier ones throw; a single failure is rethrown via
        // wrapOrThrow, several as a CompositeException.
        for (Disposable d : set) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
