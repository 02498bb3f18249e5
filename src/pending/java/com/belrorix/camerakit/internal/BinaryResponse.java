/*
 * Immutable network response built on NetworkResponse, carrying a status code, description, raw
 * body bytes, a metadata map and a content type. The primary constructor rejects null for every
 * reference argument. The second constructor lets callers default the body and metadata through
 * bit flags and always sets the content type to an empty string.
 */
package com.belrorix.camerakit.internal;

import java.util.Map;

public final class BinaryResponse  extends NetworkResponse {

   public final int statusCode;
   public final String description;
   public final byte[] data;
   public final Map metadata;
   public final String contentType;

   public BinaryResponse(LensTarget response, int statusCode, String description, byte[] data, Map metadata, String contentType) {
      super(response, statusCode);
      NullChecks.checkNotNullParameter(response, "request");
      NullChecks.checkNotNullParameter(description, "description");
      NullChecks.checkNotNullParameter(data, "data");
      NullChecks.checkNotNullParameter(metadata, "metadata");
      NullChecks.checkNotNullParameter(contentType, "contentType");
      this.statusCode = statusCode;
      this.description = description;
      this.data = data;
      this.metadata = metadata;
      this.contentType = contentType;
   }

   @Override
   public final int getStatusCode() {
      return this.statusCode;
   }

   @Override
   public final String getDescription() {
      return this.description;
   }

   @Override
   public final byte[] getData() {
      return this.data;
   }

   @Override
   public final Map getMetadata() {
      return this.metadata;
   }

   @Override
   public final String getContentType() {
      return this.contentType;
   }

   public BinaryResponse(LensTarget response, int statusCode, String description, byte[] data, Map metadata, int defaultsMask) {
      // Bit 8 of defaultsMask swaps data for ResponseBodies.EMPTY and bit 16 swaps metadata for
      // EmptyMaps.EMPTY. For example, a mask of 24 replaces both, a mask of 8 replaces only the
      // body, and 0 keeps the values passed in; other bits have no effect here.
      this(response, statusCode, description, (defaultsMask & 8) != 0 ? ResponseBodies.EMPTY : data, (defaultsMask & 16) != 0 ? EmptyMaps.EMPTY : metadata, "");
   }
}
