/*
 * Image value that wraps a non-null Bitmap and hands equality, hashing and its printed form to
 * that bitmap, so two wrappers match only when their bitmaps compare equal.
 */
package com.belrorix.camerakit.internal;

import android.graphics.Bitmap;

public final class WithBitmap extends ImageBase {

    public final Bitmap bitmap;

    public WithBitmap(Bitmap bitmap) {
        super();
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof WithBitmap)) {
            return false;
        } else {
            WithBitmap other = (WithBitmap) o;
            // The comparison uses the bitmap's own equals, not the identity of the two wrappers.
            if (!Intrinsics.areEqual(this.bitmap, other.bitmap)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return bitmap.hashCode();
    }

    @Override
    public final String toString() {
        return "WithBitmap(bitmap=" + bitmap + ")";
    }
}
