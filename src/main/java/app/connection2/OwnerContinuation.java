/*
 * Holds the resume state for a suspended SessionTasksKt.trySendBye call on its owner.
 */
package app.connection2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class OwnerContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final CamoConnectionViewModel owner;

	public OwnerContinuation(CamoConnectionViewModel owner, Continuation completion) {
		super(completion);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Sets the top bit of label before re-entering trySendBye with this same object as its
		// continuation.
		this.label |= 0x80000000;
		return SessionTasksKt.trySendBye(this.owner, this);
	}
}
