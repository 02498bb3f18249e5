/*
 * Static one-call wrappers around framework methods for insets animations, insets building,
 * process exit history and binder size limits.
 */
package app.connection2;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.IBinder;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class SystemUiCompat {

	public static void warmUp() {
	}

	public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
		return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
	}

	public static WindowInsetsAnimation createInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
		return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}

	public static List getHistoricalExitReasons(ActivityManager manager) {
		// A null package with zero pid and zero count asks for the exit records of the caller's
		// own package, for any process, with no limit on how many.
		return manager.getHistoricalProcessExitReasons(null, 0, 0);
	}

	public static void getSuggestedMaxIpcSize() {
		// The suggested size is fetched and discarded; the method returns nothing.
		IBinder.getSuggestedMaxIpcSizeBytes();
	}

	public static void applyInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
		builder.setInsets(typeMask, insets);
	}
}
