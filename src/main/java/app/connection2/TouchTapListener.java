/*
 * Touch listener whose behaviour depends on mode: mode 0 clears the owner's last received
 * timestamp and consumes the touch, while any other mode feeds finger-up events to a TapDetector
 * and lets the touch pass on.
 */
package app.connection2;

import android.view.MotionEvent;
import android.view.View;

import gesture.TapDetector;

public final class TouchTapListener implements View.OnTouchListener {
	public final int mode;
	public final Object target;

	public TouchTapListener(Object target, int mode) {
		super();
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch(this.mode) {
			case 0: {
				((CamoConnectionViewModel)this.target).setLastReceivedTimestamp(0);
				return true;
			}
			default: {
				TapDetector detector = (TapDetector)this.target;
				detector.getClass();
				// Action 1 is ACTION_UP, so each tap counts once, when the finger lifts.
				if(event.getAction() == 1) {
					// a tap outside 0..300 ms after the previous one clears the pending flag
					long elapsed = System.currentTimeMillis() - detector.lastTapTime;
					// Example: with the last tap at 1000 ms, a tap at 1250 gives 250 and keeps
					// pending; a tap at 1400 gives 400 and clears it.
					if((elapsed >= 0L && elapsed <= 300L ? 0 : 1) != 0) {
						detector.pending = false;
					}
					detector.onTap();
					detector.pending = true;
					detector.lastTapTime = System.currentTimeMillis();
				}

				return false;
			}
		}
	}
}
