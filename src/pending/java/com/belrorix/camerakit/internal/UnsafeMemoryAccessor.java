/*
 * Reads and writes primitives at raw offsets through sun.misc.Unsafe to fulfil the
 * BaseMemoryAccessor contract. Byte and boolean accesses choose a big- or little-endian helper
 * according to UnsafeAccess.BIG_ENDIAN. Floats and doubles reuse the int and long accessors
 * through their bit patterns, and ByteBuffer access is reported as unsupported.
 */
package com.belrorix.camerakit.internal;

import sun.misc.Unsafe;

public final
class UnsafeMemoryAccessor  extends BaseMemoryAccessor {
   public UnsafeMemoryAccessor(Unsafe unsafe) {
      super(unsafe);
   }

   @Override
   public final void putByte(Object target, long offset, byte value) {
      if (UnsafeAccess.BIG_ENDIAN) {
         UnsafeAccess.putByteBigEndian(target, offset, value);
      } else {
         UnsafeAccess.putByteLittleEndian(target, offset, value);
      }

   }

   @Override
   public final boolean supportsByteBufferAccess() {
      return false;
   }

   @Override
   public final double getDouble(Object target, long offset) {
      // Reinterprets the eight bytes read by getLong without numeric conversion, so a stored
      // negative zero comes back unchanged.
      return Double.longBitsToDouble(this.getLong(target, offset));
   }

   @Override
   public final float getFloat(Object target, long offset) {
      return Float.intBitsToFloat(this.getInt(target, offset));
   }

   @Override
   public final byte getByte(Object target, long offset) {
      if (UnsafeAccess.BIG_ENDIAN) {
         return UnsafeAccess.getByteBigEndian(target, offset);
      } else {
         return UnsafeAccess.getByteLittleEndian(target, offset);
      }
   }

   /**
    * Any nonzero stored byte reads as true; only 0 reads as false.
    */
   @Override
   public final boolean getBoolean(Object target, long offset) {
      if (UnsafeAccess.BIG_ENDIAN) {
         return UnsafeAccess.getByteBigEndian(target, offset) != 0;
      } else {
         return UnsafeAccess.getByteLittleEndian(target, offset) != 0;
      }
   }

   @Override
   public final void putBoolean(Object target, long offset, boolean value) {
      if (UnsafeAccess.BIG_ENDIAN) {
         // true is written as 1 and false as 0, matching what getBoolean expects.
         UnsafeAccess.putByteBigEndian(target, offset, value ? (byte)1 : 0);
      } else {
         UnsafeAccess.putByteLittleEndian(target, offset, value ? (byte)1 : 0);
      }

   }

   @Override
   public final void putFloat(Object target, long offset, float value) {
      // Writes the IEEE 754 bits of value; floatToIntBits collapses every NaN to one canonical
      // pattern.
      this.putInt(target, offset, Float.floatToIntBits(value));
   }

   @Override
   public final void putDouble(Object target, long offset, double value) {
      this.putLong(target, offset, Double.doubleToLongBits(value));
   }
}
