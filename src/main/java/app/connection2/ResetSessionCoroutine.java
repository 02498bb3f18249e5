package app.connection2;

import app.audio.ModuleDefinitions;
import app.camo.helpers.NetworkUtilsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Acts on localPortJob if there is one, then deletes stored Malheur data for this device.
 */
public final class ResetSessionCoroutine extends C4.i_2 implements Function2 {
	public final CamoConnectionViewModel owner;

	public ResetSessionCoroutine(CamoConnectionViewModel owner, Continuation completion) {
		this.owner = owner;
		super(completion);
	}

	@Override
	public final Continuation d(Continuation completion, Object value) {
		return new ResetSessionCoroutine(this.owner, completion);
	}

	@Override
	public final Object e(Object result) {
		x4.a_2.f(result);
		CamoConnectionViewModel owner = this.owner;
		// localPortJob may be null. The data deletion still runs in that case.
		T4.a0_2 job = owner.localPortJob;
		if(job != null) {
			job.q(null);
		}

		// The device UID is read when the body runs, not when the coroutine is created.
		String deviceUid = owner.deviceUidProvider.get();
		ModuleDefinitions definitions = new ModuleDefinitions(5);
		NetworkUtilsKt.deleteMalheurData(deviceUid, owner.malheurClient, definitions);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		return ((ResetSessionCoroutine)this.d(((Continuation)completion), ((CoroutineScope)scope))).e(Unit.INSTANCE);
	}
}
