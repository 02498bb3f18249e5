/*
 * Initializer that passes InitializerDefaults.defaultInstance() to the BaseInitializer
 * constructor.
 */
package com.belrorix.camerakit.internal;

public final class DefaultInitializer extends BaseInitializer {
      public DefaultInitializer() {
         super(InitializerDefaults.defaultInstance());
      }
}
