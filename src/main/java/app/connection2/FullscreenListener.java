/*
 * Hides the system bars once an animation ends, but only while the owner is still busy. It picks
 * the mechanism by API level: the window insets controller from API 30 on, the legacy fullscreen
 * window flag below it.
 */
package app.connection2;

import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.Animation;

public final class FullscreenListener implements Animation.AnimationListener {
    public final CamoConnectionViewModel owner;
    public final Window window;

    public FullscreenListener(CamoConnectionViewModel owner, Window window) {
        super();
        this.owner = owner;
        this.window = window;
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationEnd(Animation animation) {
        if(this.owner.isBusy) {
            // getInsetsController only exists from API 30, so devices below it fall back to the
            // window flag.
            int insetsControllerSdk = 30;
            if(Build.VERSION.SDK_INT < insetsControllerSdk) {
                this.window.addFlags(1024);
            }
            else {
                WindowInsetsController insetsController = this.window.getInsetsController();
                // getInsetsController can return null, in which case the bars are left as they
                // are.
                if(insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
            }
        }
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
