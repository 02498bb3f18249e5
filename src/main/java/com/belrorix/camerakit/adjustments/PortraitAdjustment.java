package com.belrorix.camerakit.adjustments;

import kotlin.jvm.internal.Intrinsics;
import com.belrorix.camerakit.internal.NamedProperty;

import java.util.Collections;
import java.util.Set;

/**
 * An adjustment that applies portrait mode.
 */
public final class PortraitAdjustment implements AdjustmentsComponent.Adjustment {

    /**
     * The single shared instance. The constructor is private, so no other instance can exist.
     */
    public static final PortraitAdjustment INSTANCE = new PortraitAdjustment();

    /**
     * This key is handed to Controller.set by setBlur, and its string form appears in the getter's
     * exception message.
     */
    public static final AdjustmentsComponent.Adjustment.Property<Float> PROPERTY_BLUR = new NamedProperty("blur");

    private static final Set<AdjustmentsComponent.Adjustment.Property<?>> properties;

    static {
        // Static initializers run in textual order, so PROPERTY_BLUR is already assigned here.
        // Moving this block above its declaration would put null into the set.
        Set set = Collections.singleton(PROPERTY_BLUR);
        Intrinsics.checkNotNullExpressionValue(set, "singleton(element)");
        // Collections.singleton is immutable, so callers of getProperties cannot add or remove
        // entries. The set always holds exactly one property.
        properties = set;
    }

    private PortraitAdjustment() { }

    /**
     * Would return the {@link Float} value of the {@link PortraitAdjustment#PROPERTY_BLUR} property
     * of the adjustment associated with this {@link AdjustmentsComponent.Adjustment.Controller}.
     * <p>
     * Note: It is currently not supported to get the current adjustment blur amount using this method.
     *       Attempting to call this method will result in an
     *       {@link UnsupportedOperationException}.
     * </p>
     *
     * @param controller adjustment controller
     */
    public final float getBlur(AdjustmentsComponent.Adjustment.Controller controller) {
        Intrinsics.checkNotNullParameter(controller, "<this>");
        throw new UnsupportedOperationException("Getting " + PROPERTY_BLUR + " value is not currently supported");
    }

    /**
     * Sets the {@link Float} value of the {@link PortraitAdjustment#PROPERTY_BLUR} property
     * of the adjustment associated with this {@link AdjustmentsComponent.Adjustment.Controller} to
     * a given value.
     *
     * @param controller adjustment controller
     * @param blur amount of blur
     */
    public final void setBlur(AdjustmentsComponent.Adjustment.Controller controller, float blur) {
        Intrinsics.checkNotNullParameter(controller, "<this>");
        // The blur value is passed through unchanged. No range check is done here.
        controller.set(PROPERTY_BLUR, blur);
    }

    @Override
    public Set<AdjustmentsComponent.Adjustment.Property<?>> getProperties() {
        return properties;
    }

}
