package app.connection2;

/**
 * Holds label and result so that sendPacket can resume.
 */
public final class WindowStateContinuation extends C4.c_2 {
	public int label;
	public Object result;
	public final CamoConnectionViewModel owner;

	public WindowStateContinuation(CamoConnectionViewModel owner, C4.c_2 completion) {
		this.owner = owner;
		super(completion);
	}

	@Override
	public final Object e(Object result) {
		this.result = result;
		this.label |= 0x80000000;
		// Re-enters sendPacket with null, false, false, passing itself as the continuation.
		return this.owner.sendPacket(null, false, false, this);
	}
}
