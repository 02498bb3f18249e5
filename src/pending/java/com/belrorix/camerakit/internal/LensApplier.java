/*
 * A one-argument function that wraps the given lens in a one-element array and passes it to the
 * lens consumer of the holder. The holder must be a LensHolderImpl. It returns the unit value.
 */
package com.belrorix.camerakit.internal;

public final class LensApplier extends Lambda implements ExtensionListener {
   public final LensHolder lensHolder;

   public LensApplier(LensHolder holder) {
      super(1);
      this.lensHolder = holder;
   }

   @Override
   public final Object invoke(Object lens) {
      Lens[] lenses = new Lens[1];
      lenses[0] = (Lens) lens;
      ((LensConsumer) ((LensHolderImpl) this.lensHolder).lensConsumer.get()).accept(lenses);
      return UnitValue.INSTANCE;
   }
}
