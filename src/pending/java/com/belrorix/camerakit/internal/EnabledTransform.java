/*
 * Pairs each incoming InputValue with the enabled flag fixed at construction, returning a
 * ValuePair of (flag, item). A null item fails NullChecks.
 */
package com.belrorix.camerakit.internal;

public final
class EnabledTransform  implements ValueMapper {

   public final boolean enabled;

   public EnabledTransform(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final Object map(Object value) {
      InputValue item = (InputValue)value;
      NullChecks.checkNotNullParameter(item, "it");
      Boolean flag = this.enabled;
      return new ValuePair(flag, item);
   }
}
