/*
 * Converts a touch position in view pixels into coordinates relative to the input frame. It first
 * undoes the transform's rotation, then divides by the view size and corrects for the difference
 * between the input's aspect ratio and the view's.
 */
package com.belrorix.camerakit.internal;

import com.dalmenix.sdk.touch.TouchConverter;

public final class RotatedTouchConverter extends TouchConverter {
    public final InputTransform transform;

    public RotatedTouchConverter(MotionEventValidationPredicate psi, InputTransform transform) {
        super(psi);
        this.transform = transform;
    }

    @Override
    public final float[] normalizePosition(Object viewResolution, float f, float f2) {
        // Forwards the untyped base call to the FrameSize overload, so a non-FrameSize argument
        // throws ClassCastException.
        return normalizePosition((FrameSize) viewResolution, f, f2);
    }

    public final float[] normalizePosition(FrameSize viewResolution, float f, float f2) {
        Intrinsics.checkNotNullParameter(viewResolution, "viewResolution");
        int rotationDegrees = transform.rotationDegrees;
        // Any rotation that is not a multiple of 180 swaps the view's width and height before the
        // point is mapped.
        if (rotationDegrees % 180 != 0) {
            viewResolution = new FrameSize(viewResolution.height, viewResolution.width);
        }
        // Map the touch point back into the unrotated frame.
        int mod = rotationDegrees % 360;
        LanguageWeight point;
        // Rotation is taken mod 360, so 450 behaves as 90, while -90 stays -90 and falls to the
        // unrotated branch.
        if (mod != 90) {
            if (mod != 180) {
                if (mod != 270) {
                    Float x = Float.valueOf(f);
                    Float y = Float.valueOf(f2);
                    point = new LanguageWeight(x, y);
                } else {
                    Float x = Float.valueOf((float) viewResolution.width - f2);
                    Float y = Float.valueOf(f);
                    point = new LanguageWeight(x, y);
                }
            } else {
                Float x = Float.valueOf((float) viewResolution.width - f);
                Float y = Float.valueOf((float) viewResolution.height - f2);
                point = new LanguageWeight(x, y);
            }
        } else {
            // At 90 degrees with a swapped height of 1080, a touch at (100, 200) maps to (200,
            // 980).
            Float x = Float.valueOf(f2);
            Float y = Float.valueOf((float) viewResolution.height - f);
            point = new LanguageWeight(x, y);
        }
        float f3 = ((Number) point.first).floatValue();
        float f4 = ((Number) point.second).floatValue();
        // Compensate for the aspect ratio difference between input and view.
        FrameSize inputSize = transform.inputSize;
        // The ratio compares the input's aspect with the view's. For a 1000x1000 input in a view
        // 500 wide and 1000 high, 1000*1000/(1000*500) gives 2, so scaleX is 0.5 and scaleY is 1.
        float ratio = (float) inputSize.width * viewResolution.height / ((float) inputSize.height * viewResolution.width);
        float scaleX = Math.min(1.0F, 1.0F / ratio);
        float scaleY = Math.min(1.0F, ratio);
        // Scaling is about the center 0.5, so a touch at the view center stays at 0.5 and a touch
        // at an edge moves inward when the scale is below 1.
        return new float[] {0.5F - (0.5F - f3 / viewResolution.width) * scaleX,
                0.5F - (0.5F - f4 / viewResolution.height) * scaleY};
    }
}
