/*
 * Coroutine body that tears down session resources: it cancels the owner's local port job if one
 * exists, then requests deletion of data tied to this device's UID through the owner's HTTPS
 * client.
 */
package app.connection2;

import app.audio.ModuleDefinitions;
import app.camo.helpers.NetworkUtilsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;

public final class ResetSessionCoroutine extends SuspendLambda implements ScopeCoroutine {
	public final CamoConnectionViewModel owner;

	public ResetSessionCoroutine(CamoConnectionViewModel owner, Continuation completion) {
		super(2, completion);
		this.owner = owner;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new ResetSessionCoroutine(this.owner, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		CamoConnectionViewModel owner = this.owner;
		Job job = owner.getLocalPortJob();
		// A null job means no local port job is held, so there is nothing to cancel.
		if(job != null) {
			job.cancel(null);
		}

		// The job is cancelled before the delete request, and the delete call runs in this same
		// step without suspending the body.
		String deviceUid = owner.getGetDeviceUID().getUid();
		ModuleDefinitions definitions = new ModuleDefinitions(5);
		NetworkUtilsKt.deleteMalheurData(deviceUid, owner.getGetMalheurHttpsClient(), definitions);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(CoroutineScope scope, Continuation completion) {
		return ((ResetSessionCoroutine)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
	}
}
