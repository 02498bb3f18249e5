/*
 * Progress state that carries a Flowable of progress values, with equality based on that Flowable.
 */
package com.belrorix.camerakit.internal;

public final class InProgress extends ProgressState {
    public final Flowable progress;

    public InProgress(Flowable progress) {
        super();
        // Rejecting null here means hashCode can call progress.hashCode without a null check.
        Checks.checkParameterNotNull(progress, "progress");
        this.progress = progress;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof InProgress)) {
                return false;
            }
            // Two instances are equal when their progress Flowables are equal, not only when they
            // are the same object.
            if (!Checks.areEqual(this.progress, ((InProgress) obj).progress)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.progress.hashCode();
    }

    @Override
    public String toString() {
        return "InProgress(progress=" + this.progress + ')';
    }
}
