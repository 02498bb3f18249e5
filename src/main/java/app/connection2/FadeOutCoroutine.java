/*
 * Builds a one-second fade from full to zero opacity and starts it on the view only when the
 * caller asked for visibility and the owner is still busy; when the fade ends, FullscreenListener
 * hides the system bars. In every other case the animation is built and dropped unused.
 */
package app.connection2;

import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FadeOutCoroutine extends SuspendLambda implements ScopeCoroutine {
	public final boolean visible;
	public final CamoConnectionViewModel owner;
	public final View view;
	public final Window window;

	public FadeOutCoroutine(boolean visible, CamoConnectionViewModel owner, View view, Window window, Continuation completion) {
		super(2, completion);
		this.visible = visible;
		this.owner = owner;
		this.view = view;
		this.window = window;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new FadeOutCoroutine(this.visible, this.owner, this.view, this.window, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		Animation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(1000);
		// With fill-after off, the view goes back to its own opacity once the fade ends instead of
		// staying transparent.
		fadeOut.setFillAfter(false);
		fadeOut.setAnimationListener(new FullscreenListener(this.owner, this.window));
		if(this.visible) {
			// isBusy is read when the body runs, not when the coroutine was created, so a change
			// in between decides whether the fade plays.
			if(this.owner.isBusy) {
				this.view.startAnimation(fadeOut);
			}
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(CoroutineScope scope, Continuation completion) {
		return ((FadeOutCoroutine)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
	}
}
