/*
 * Bridges a view animation to a coroutine: when the animation ends, the stored visibility flag,
 * owner, view and window are handed to a CurtainDelayJob launched on the IO dispatcher. The repeat
 * and start callbacks do nothing, so only the end of the animation has any effect.
 */
package app.connection2;

import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class AnimationEndListener implements Animation.AnimationListener {

    /**
     * Only passed through to the job; this listener never reads it itself.
     */
    public final boolean visible;
    public final CamoConnectionViewModel owner;
    public final View view;
    public final Window window;

    public AnimationEndListener(boolean visible, CamoConnectionViewModel owner, View view, Window window) {
        super();
        this.visible = visible;
        this.owner = owner;
        this.view = view;
        this.window = window;
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // A new scope is built on every end callback and is not kept, so nothing here holds a
        // handle that could cancel the launched job later.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        CamoConnectionViewModel owner = this.owner;
        View view = this.view;
        boolean visible = this.visible;
        Window window = this.window;

        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CurtainDelayJob(visible, owner, view, window, null));
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
