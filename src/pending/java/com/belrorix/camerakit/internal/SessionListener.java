/*
 * Frame observer that passes each frame and its info to a FrameTracker in mode 0. In any other
 * mode it passes them to a FrameRecorder, whose first argument is always null here.
 */
package com.belrorix.camerakit.internal;

public final class SessionListener implements FrameObserver {
    public final int mode;
    public final Object target;

    public SessionListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onFrame(CameraFrame frame, FrameInfo info) {
        switch (mode) {
            case 0:
                ((FrameTracker) target).trackFrame(frame, info);
                return;
            default:
                ((FrameRecorder) target).recordFrame(null, frame, info);
                return;
        }
    }
}
