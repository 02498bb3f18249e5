package com.belrorix.camerakit.adjustments;

import kotlin.jvm.internal.Intrinsics;
import com.belrorix.camerakit.internal.NamedProperty;

import java.util.Collections;
import java.util.Set;

/**
 * An adjustment that applies adaptive tone mapping.
 */
public final class AdaptiveToneMappingAdjustment implements AdjustmentsComponent.Adjustment {

    /**
     * The single shared instance. The constructor is private, so no other instance can exist.
     */
    public static final AdaptiveToneMappingAdjustment INSTANCE = new AdaptiveToneMappingAdjustment();

    /**
     * This key is handed to Controller.set by setAmount, and its string form appears in the
     * getter's exception message.
     */
    public static final AdjustmentsComponent.Adjustment.Property<Float> PROPERTY_AMOUNT = new NamedProperty("amount");

    private static final Set<AdjustmentsComponent.Adjustment.Property<?>> properties;

    static {
        // Static initializers run in textual order, so PROPERTY_AMOUNT is already assigned here.
        // Moving this block above its declaration would put null into the set.
        Set set = Collections.singleton(PROPERTY_AMOUNT);
        Intrinsics.checkNotNullExpressionValue(set, "singleton(element)");
        // Collections.singleton is immutable, so callers of getProperties cannot add or remove
        // entries. The set always holds exactly one property.
        properties = set;
    }

    private AdaptiveToneMappingAdjustment() { }

    /**
     * Would return the {@link Float} value of the {@link AdaptiveToneMappingAdjustment#PROPERTY_AMOUNT} property
     * of the adjustment associated with this {@link AdjustmentsComponent.Adjustment.Controller}.
     * <p>
     * Note: Getting this value is not currently supported, calling this method always throws an
     *       {@link UnsupportedOperationException}.
     * </p>
     *
     * @param controller adjustment controller
     */
    public final float getAmount(AdjustmentsComponent.Adjustment.Controller controller) {
        Intrinsics.checkNotNullParameter(controller, "<this>");
        throw new UnsupportedOperationException("Getting " + PROPERTY_AMOUNT + " value is not currently supported");
    }

    /**
     * Sets the {@link Float} value of the {@link AdaptiveToneMappingAdjustment#PROPERTY_AMOUNT} property
     * of the adjustment associated with this {@link AdjustmentsComponent.Adjustment.Controller} to
     * a given value.
     *
     * @param controller adjustment controller
     * @param amount value amount
     */
    public final void setAmount(AdjustmentsComponent.Adjustment.Controller controller, float amount) {
        Intrinsics.checkNotNullParameter(controller, "<this>");
        // The value is passed through unchanged. No range check is done here.
        controller.set(PROPERTY_AMOUNT, amount);
    }

    @Override
    public Set<AdjustmentsComponent.Adjustment.Property<?>> getProperties() {
        return properties;
    }

}
