/*
 * Immutable key pairing a camera id string with a CameraConfigId, with value-based equals,
 * hashCode and toString.
 */
package app.camera2;

import app.delegate.CameraConfigId;

public final class CameraId {
    public final String cameraIdString;
    public final CameraConfigId cameraConfigId;

    /**
     * Checks run in field order, so when both arguments are null the message names cameraIdString.
     * A failed check leaves no object behind.
     */
    public CameraId(String id, CameraConfigId configId) {
        if (id == null) {
            throw new NullPointerException("Null cameraIdString");
        }
        this.cameraIdString = id;
        if (configId == null) {
            throw new NullPointerException("Null cameraConfigId");
        }
        this.cameraConfigId = configId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CameraId)) {
            return false;
        }
        CameraId other = (CameraId) o;
        return cameraIdString.equals(other.cameraIdString)
                && cameraConfigId.equals(other.cameraConfigId);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Mixes both field hashes with the multiplier 1000003, int overflow wrapping silently.
        // Equal objects have equal fields and therefore equal hashes.
        hash = (hash * 1000003 ^ cameraIdString.hashCode()) * 1000003;
        return hash ^ cameraConfigId.hashCode();
    }

    @Override
    public String toString() {
        return "CameraId{cameraIdString=" + cameraIdString
                + ", cameraConfigId=" + cameraConfigId + "}";
    }
}
