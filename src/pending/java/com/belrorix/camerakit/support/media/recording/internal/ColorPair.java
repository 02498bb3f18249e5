/*
 * An immutable value pairing a colour-primaries code with a matrix-coefficients code, compared
 * field by field.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import app.camera.pipeline.Strings;

public final class ColorPair {

    public final int primaries;
    public final int matrixCoefficients;

    public ColorPair(int primaries, int matrixCoefficients) {
        this.primaries = primaries;
        this.matrixCoefficients = matrixCoefficients;
    }

    /**
     * Two pairs are equal only when both int fields match. Any object that is not a ColorPair,
     * including null, is unequal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ColorPair)) {
            return false;
        } else {
            ColorPair that = (ColorPair) other;
            if (primaries != that.primaries) {
                return false;
            } else {
                return matrixCoefficients == that.matrixCoefficients;
            }
        }
    }

    /**
     * Integer.hashCode returns the int itself, so ColorPair(1, 2) hashes to 31 * 1 + 2 = 33.
     * Swapping the fields gives 31 * 2 + 1 = 63, so the order of the fields matters.
     */
    public int hashCode() {
        int result = Integer.hashCode(primaries);
        result = 31 * result + Integer.hashCode(matrixCoefficients);
        return result;
    }

    public String toString() {
        return Strings.appendIntCharToString((new StringBuilder()).append("ColorPair(primaries=").append(primaries).append(", matrixCoefficients="), matrixCoefficients, ')');
    }

}
