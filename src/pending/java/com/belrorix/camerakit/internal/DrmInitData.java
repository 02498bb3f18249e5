/*
 * Holds a scheme type and an array of scheme data entries, sorted at construction by this class's
 * own comparator. Provides value equality, a lazily cached hash, and Parcel writing of both
 * fields.
 */
package com.belrorix.camerakit.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

public final class DrmInitData implements Comparator, Parcelable {
    public final String schemeType;
    public final DrmSchemeData[] schemaDatas;
    public int cachedHashCode;

    /**
     * When cloneSchemeDatas is false, the caller's array is sorted in place and kept, so the
     * caller must not change it afterwards.
     */
    public DrmInitData(String schemeType, boolean cloneSchemeDatas, DrmSchemeData... pssh) {
        this.schemeType = schemeType;
        if (cloneSchemeDatas) {
            pssh = (DrmSchemeData[])pssh.clone();
        }
        this.schemaDatas = pssh;
        int length = pssh.length;
        // Sorting here makes equals and hashCode independent of the order in which the entries
        // were passed in.
        Arrays.sort(this.schemaDatas, this);
    }

    // Entries with the nil UUID sort after all others.
    @Override
    public final int compare(Object obj, Object obj2) {
        DrmSchemeData v1 = (DrmSchemeData) obj;
        DrmSchemeData v2 = (DrmSchemeData) obj2;
        UUID uuid = MediaConstants.UUID_NIL;
        if (!uuid.equals(v1.uuid)) {
            return v1.uuid.compareTo(v2.uuid);
        }
        // This branch runs only when the first entry has the nil UUID. It sorts after a non-nil
        // second entry, and two nil entries compare as 0.
        if (!uuid.equals(v2.uuid)) {
            return 1;
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance returns true at once. Otherwise the exact class must match, and the
        // scheme type and the sorted entries are compared element by element.
        if (this != obj) {
            if (obj == null) {
                return false;
            }
            if (DrmInitData.class != obj.getClass()) {
                return false;
            }
            DrmInitData other = (DrmInitData) obj;
            if (!ObjectUtil.areEqual(this.schemeType, other.schemeType)) {
                return false;
            }
            if (!Arrays.equals(this.schemaDatas, other.schemaDatas)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The value 0 also means not yet computed, so a hash that really comes out as 0 is
        // recomputed on every call.
        if (this.cachedHashCode == 0) {
            String type = this.schemeType;
            // The hash is the scheme type's hash times 31 plus the array hash, and a null scheme
            // type counts as 0.
            this.cachedHashCode = (type == null ? 0 : type.hashCode()) * 31 + Arrays.hashCode(this.schemaDatas);
        }
        return this.cachedHashCode;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.schemeType);
        // The scheme type is written before the entries, so a reader must take them in the same
        // order.
        parcel.writeTypedArray(this.schemaDatas, 0);
    }
}
