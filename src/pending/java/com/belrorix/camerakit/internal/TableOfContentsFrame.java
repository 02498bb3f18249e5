/*
 * Holds a metadata frame tagged CTOC, made of an element ID, ordered and top-level flags, child
 * element IDs and nested frames. It provides value equality, a hash over the scalar fields, and
 * Parcel writing of all the fields.
 */
package com.belrorix.camerakit.internal;

import android.os.Parcel;

import java.util.Arrays;

public final class TableOfContentsFrame extends MetadataFrame {
    public final String elementId;
    public final boolean isOrdered;
    public final boolean isTopLevel;
    public final String[] childElementIds;
    public final MetadataFrame[] subFrames;

    public TableOfContentsFrame(String elementId, boolean isOrdered, boolean isTopLevel, String[] childElementIds,
            MetadataFrame[] subFrames) {
        // Tags the frame with the fixed string CTOC through the base constructor.
        super("CTOC");
        this.elementId = elementId;
        this.isOrdered = isOrdered;
        this.isTopLevel = isTopLevel;
        this.childElementIds = childElementIds;
        this.subFrames = subFrames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TableOfContentsFrame.class != obj.getClass()) {
            return false;
        }
        // The arrays are compared element by element, so two frames with equal but distinct arrays
        // are equal.
        boolean isEqual = isOrdered == ((TableOfContentsFrame) obj).isOrdered && isTopLevel == ((TableOfContentsFrame) obj).isTopLevel && ObjectUtil.areEqual(elementId, ((TableOfContentsFrame) obj).elementId) && Arrays.equals(childElementIds, ((TableOfContentsFrame) obj).childElementIds) && Arrays.equals(subFrames, ((TableOfContentsFrame) obj).subFrames);
        return isEqual;
    }

    @Override
    public final int hashCode() {
        // The hash uses only the flags and the element ID, which equal frames always share. For
        // example, ordered, not top level and a null ID gives ((1+527)*31+0)*31+0, which is
        // 507408.
        int result = (((isOrdered ? 1 : 0) + 527) * 31) + (isTopLevel ? 1 : 0);
        int hashCode = this.elementId != null ? this.elementId.hashCode() : 0;
        return (result * 31) + hashCode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.elementId);
        parcel.writeByte(this.isOrdered ? (byte) 1 : 0);
        parcel.writeByte(this.isTopLevel ? (byte) 1 : 0);
        // Fields are written in the order ID, two flag bytes, child IDs, count, then frames, and a
        // reader must take them in the same order.
        parcel.writeStringArray(this.childElementIds);
        // The count is written first so that a reader knows how many parcelables follow.
        parcel.writeInt(this.subFrames.length);
        MetadataFrame[] frames = this.subFrames;
        int length = frames.length;
        for (int index = 0; index < length; index += 1) {
            parcel.writeParcelable(frames[index], 0);
        }
    }
}
