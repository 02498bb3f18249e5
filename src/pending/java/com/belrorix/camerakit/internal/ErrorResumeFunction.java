/*
 * Decides how a failed stream continues: it resubscribes to the owner's source or re-emits the
 * error.
 */
package com.belrorix.camerakit.internal;

public final class ErrorResumeFunction implements Function {
    public final ResumableSource owner;

    public ErrorResumeFunction(ResumableSource owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        Checks.checkParameterNotNull((Throwable) obj, "error");
        // Retry happens only when the owner's predicate returns true for this throwable. The
        // source then runs again with ResumeAction attached.
        if (((Boolean) this.owner.retryPredicate.invoke((Throwable) obj)).booleanValue()) {
            Observable source = this.owner.source;
            return new ObservableChain(source).then(new ResumeAction(this.owner));
        }
        // When the predicate rejects the error, the same throwable is passed downstream unchanged.
        return ErrorObservables.error((Throwable) obj);
    }
}
