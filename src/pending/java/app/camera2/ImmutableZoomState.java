/*
 * Value snapshot of four zoom figures behind ZoomStateSource. copyOf reads a live source once and
 * freezes its values. equals, hashCode and toString each use all four fields.
 */
package app.camera2;

import app.camera.pipeline.ZoomStateSource;

public final class ImmutableZoomState implements ZoomStateSource {
    public final float maxZoomRatio;
    public final float zoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    /**
     * Parameters run zoom, max, min, linear, unlike the field order. Positional callers such as
     * copyOf must follow this order, or values land in the wrong field.
     */
    public ImmutableZoomState(float zoomRatio, float maxZoomRatio,
                              float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public float getMaxZoomRatio() { return maxZoomRatio;
    }

    @Override
    public float getZoomRatio() { return zoomRatio;
    }

    @Override
    public float getLinearZoom() { return linearZoom;
    }

    @Override
    public float getMinZoomRatio() { return minZoomRatio;
    }

    /**
     * A null source throws NullPointerException at the first getter.
     */
    public static ImmutableZoomState copyOf(ZoomStateSource source) {
        float zoom = source.getZoomRatio();
        float maxZoom = source.getMaxZoomRatio();
        float minZoom = source.getMinZoomRatio();
        float linearZoom = source.getLinearZoom();
        return new ImmutableZoomState(zoom, maxZoom, minZoom, linearZoom);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImmutableZoomState)) {
            return false;
        }
        ImmutableZoomState other = (ImmutableZoomState) obj;
        // Comparing raw bits makes NaN equal to NaN and makes 0.0f differ from -0.0f, unlike ==.
        // This keeps equals consistent with hashCode.
        return Float.floatToIntBits(zoomRatio) == Float.floatToIntBits(other.zoomRatio)
                && Float.floatToIntBits(maxZoomRatio) == Float.floatToIntBits(other.maxZoomRatio)
                && Float.floatToIntBits(minZoomRatio) == Float.floatToIntBits(other.minZoomRatio)
                && Float.floatToIntBits(linearZoom) == Float.floatToIntBits(other.linearZoom);
    }

    @Override
    public int hashCode() {
        int h = 1;
        // Example: with zoomRatio 1.0f, floatToIntBits gives 1065353216, so this step yields
        // 1000003 ^ 1065353216 = 1066353219. Later steps multiply by 1000003, with int overflow
        // wrapping.
        h = h * 1000003 ^ Float.floatToIntBits(zoomRatio);
        h = h * 1000003 ^ Float.floatToIntBits(maxZoomRatio);
        h = h * 1000003 ^ Float.floatToIntBits(minZoomRatio);
        return h * 1000003 ^ Float.floatToIntBits(linearZoom);
    }

    @Override
    public String toString() {
        return "ImmutableZoomState{zoomRatio=" + zoomRatio
                + ", maxZoomRatio=" + maxZoomRatio
                + ", minZoomRatio=" + minZoomRatio
                + ", linearZoom=" + linearZoom + "}";
    }
}
