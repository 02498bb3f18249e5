/*
 * Defers delivery of an index, offset and end. Kind 0 casts target to ListenerDispatcher and calls
 * dispatchRange, while any other kind casts it to RangeListener for RangeNotifier.notifyRange.
 * With target typed as Object, a kind mismatch surfaces only as ClassCastException when run
 * executes.
 */
package com.belrorix.camerakit.internal;

public final class RangeRunnable implements Runnable {

    public final long end;

    public final int kind;
    public final int idx;
    public final long offset;
    public final Object target;

    public RangeRunnable(Object target, int idx, long offset, long end, int kind) {
        this.kind = kind;
        this.target = target;
        this.idx = idx;
        this.offset = offset;
        this.end = end;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ((ListenerDispatcher) this.target).dispatchRange(this.idx, this.offset, this.end);
                return;
            default:
                RangeNotifier.notifyRange((RangeListener) this.target, this.idx, this.offset, this.end);
                return;
        }
    }
}
