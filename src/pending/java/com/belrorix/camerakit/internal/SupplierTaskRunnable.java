/*
 * Runs one of three SupplierTasks helpers on a fixed LastModifiedSupplier: kind 0 refresh, kind 1
 * invalidate, any other kind release. The supplier is held by reference, so the helper sees its
 * state at run time, not at construction.
 */
package com.belrorix.camerakit.internal;

public final class SupplierTaskRunnable implements Runnable {

    public final int kind;
    public final LastModifiedSupplier supplier;

    public SupplierTaskRunnable(LastModifiedSupplier lastModifiedSupplier, int kind) {
        this.kind = kind;
        this.supplier = lastModifiedSupplier;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                SupplierTasks.refresh(supplier);
                return;
            case 1:
                SupplierTasks.invalidate(supplier);
                return;
            default:
                SupplierTasks.release(supplier);
                return;
        }
    }
}
