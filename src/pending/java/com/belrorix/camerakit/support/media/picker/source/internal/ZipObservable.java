/*
 * Combines the single results of a list of sources with a zipper function. It copies the sources
 * into an array and handles the empty and one-source cases directly. Otherwise it gives each
 * source an indexed inner observer owned by a ZipCoordinator, which gathers the results.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ZipObservable extends Single {
    public final Iterable sources;
    public final Mapper zipper;

    public ZipObservable(ArrayList arrayList, ListConcatenator zipper) {
        this.sources = arrayList;
        this.zipper = zipper;
    }

    @Override
    public final void subscribeActual(SingleObserver observer) {
        // The array starts with eight slots and grows when full.
        SingleSource[] observables = new SingleSource[8];
        int i;
        int count;
        try {
            Iterator iterator = this.sources.iterator();
            i = 0;
            count = 0;
            while (iterator.hasNext()) {
                SingleSource source = (SingleSource) iterator.next();
                // A null source fails the subscriber at once, before any source is subscribed.
                if (source == null) {
                    NullPointerException error = new NullPointerException("One of the sources is null");
                    observer.onSubscribe(EmptyDisposable.INSTANCE);
                    observer.onError(error);
                    return;
                }
                if (count == observables.length) {
                    // Growth adds a quarter: a full array of 8 becomes 10.
                    observables = Arrays.copyOf(observables, (count >> 2) + count);
                }
                observables[count] = source;
                count++;
            }
        } catch (Throwable th) {
            // Fatal errors are rethrown; other errors from iteration go to the subscriber.
            Exceptions.throwIfFatal(th);
            observer.onSubscribe(EmptyDisposable.INSTANCE);
            observer.onError(th);
            return;
        }
        if (count == 0) {
            Throwable noSuchElementException = new NoSuchElementException();
            observer.onSubscribe(EmptyDisposable.INSTANCE);
            observer.onError(noSuchElementException);
            return;
        }
        if (count == 1) {
            // A single source skips the coordinator and maps its value through ZipFunction.
            observables[0].subscribe(new MappingSingleObserver(observer, new ZipFunction(this)));
            return;
        }
        ZipCoordinator coordinator = new ZipCoordinator(observer, count, this.zipper);
        // The coordinator is handed downstream first, so the subscribe loop stops if it is
        // disposed midway.
        observer.onSubscribe(coordinator);
        for (; i < count && !coordinator.isDisposed(); i++) {
            observables[i].subscribe(coordinator.observers[i]);
        }
    }
}
