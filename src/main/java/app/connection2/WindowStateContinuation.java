/*
 * Holds the resume state for a suspended owner.sendPacket call made with a null packet and both
 * flags false.
 */
package app.connection2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class WindowStateContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final CamoConnectionViewModel owner;

	public WindowStateContinuation(CamoConnectionViewModel owner, Continuation completion) {
		super(completion);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Sets the top bit of label, then re-enters sendPacket with this object as its
		// continuation.
		this.label |= 0x80000000;
		return this.owner.sendPacket(null, false, false, this);
	}
}
