/*
 * Inner observer for one Completable in a merge. It holds its own upstream disposable and reports
 * completion or failure to the parent. Before notifying the parent, it removes itself from the
 * parent's disposable set.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class SourceObserver extends AtomicReference implements CompletableObserver, Disposable {
    public final CompletableMergeParent parent;

    public SourceObserver(CompletableMergeParent parent) {
        this.parent = parent;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose((AtomicReference) this);
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // setOnce keeps the first disposable only.
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public final void onComplete() {
        CompletableMergeParent mergeParent = this.parent;
        // Removing itself first keeps the parent's set to sources that are still running when
        // innerComplete checks for remaining work.
        mergeParent.disposables.delete(this);
        mergeParent.innerComplete();
    }

    @Override
    public final void onError(Throwable th) {
        CompletableMergeParent mergeParent = this.parent;
        // The same removal comes before innerError so the parent's set does not hold a finished
        // source.
        mergeParent.disposables.delete(this);
        mergeParent.innerError(th);
    }
}
