/*
 * Mutable per-frame input holding a timestamp, horizontal and vertical field-of-view angles and a
 * 16-float transformation matrix; recycle returns the instance to FramePool for reuse.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.ImageProcessor;

public final class FrameInput implements ImageProcessor.Input.Frame {

    /**
     * Stays -1 until a frame timestamp is written.
     */
    public long timestamp = -1;

    public final float[] transformationMatrix = new float[16];

    public float horizontalFieldOfView = 0;

    public float verticalFieldOfView = 0;

    public final void recycle() {
        FramePool.INSTANCE.release(this);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final float getHorizontalFieldOfView() {
        return horizontalFieldOfView;
    }

    public final float getVerticalFieldOfView() {
        return verticalFieldOfView;
    }

    /**
     * Returns the live final array, so callers see later writes to it.
     */
    public final float[] getTransformationMatrix() {
        return transformationMatrix;
    }
}
