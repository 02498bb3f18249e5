package app.connection2;

/**
 * Holds label and result so that trySendBye can resume.
 */
public final class OwnerContinuation extends C4.c_2 {
	public int label;
	public Object result;
	public final CamoConnectionViewModel owner;

	public OwnerContinuation(CamoConnectionViewModel owner, C4.c_2 completion) {
		this.owner = owner;
		super(completion);
	}

	@Override
	public final Object e(Object result) {
		this.result = result;
		// Sets the high bit of label without touching the low bits, then re-enters trySendBye.
		this.label |= 0x80000000;
		return CamoConnectionViewModel.trySendBye(this.owner, this);
	}
}
