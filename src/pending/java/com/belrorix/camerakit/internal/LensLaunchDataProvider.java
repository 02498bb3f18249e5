/*
 * Serves per-lens launch data as bytes, looked up in a concurrent map keyed by lens id string.
 * invoke and loadLaunchData wrap the lookup in a callable passed to ContextProvider.fromCallable,
 * and launchDataBytes does the conversion. Structured data is encoded to text and then to bytes,
 * Empty data maps to a fixed payload, and any other LaunchData type is rejected.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.concurrent.ConcurrentHashMap;

public final
class LensLaunchDataProvider  implements ExtensionListener,
        LaunchDataLoader {
   public final LaunchDataEncoder lensDataSource;
   /**
    * Keyed by LensIdValue.value; ConcurrentHashMap permits lookups from the deferred callables
    * without extra locking.
    */
   public final ConcurrentHashMap<String, LensesComponent.Lens.LaunchData> launchDataByLensId;

   public LensLaunchDataProvider(LaunchDataEncoder lensDataSource) {
      this.lensDataSource = lensDataSource;
      this.launchDataByLensId = new ConcurrentHashMap<>();
   }

   @Override
   public final Object invoke(Object lensId) {
      return this.loadLaunchData((LensIdValue)lensId);
   }

   public final DeferredResult loadLaunchData(LensIdValue lensId) {
      NullChecks.checkNotNullParameter(lensId, "lensId");
      return ContextProvider.fromCallable(() -> launchDataBytes(this, lensId));
   }

   /**
    * Returns ByteArrays.EMPTY when no data is stored for the id or the encoder returns null.
    * Returns LaunchDataPayloads.EMPTY for Empty data. Throws IllegalArgumentException naming the
    * class for any other LaunchData type.
    */
   public static final byte[] launchDataBytes(LensLaunchDataProvider owner, LensIdValue lensId) {
      NullChecks.checkNotNullParameter(owner, "this$0");
      NullChecks.checkNotNullParameter(lensId, "$lensId");
      LensesComponent.Lens.LaunchData data = owner.launchDataByLensId.get(lensId.value);
      if (data != null) {
         byte[] bytes;
         if (data instanceof StructuredLaunchData) {
            String encoded = owner.lensDataSource.encode(((StructuredLaunchData)data).data);
            if (encoded != null) {
               bytes = encoded.getBytes(TextCharsets.DEFAULT);
               NullChecks.checkNotNullValue(bytes, "this as java.lang.String).getBytes(charset)");
            } else {
               bytes = ByteArrays.EMPTY;
            }
         } else {
            if (!(data instanceof LensesComponent.Lens.LaunchData.Empty)) {
               throw new IllegalArgumentException("Unsupported LaunchData: [" + TypeReflection.classOf(data.getClass()) + "]");
            }
            bytes = LaunchDataPayloads.EMPTY;
         }
         if (bytes != null) {
            return bytes;
         }
      }
      return ByteArrays.EMPTY;
   }
}
