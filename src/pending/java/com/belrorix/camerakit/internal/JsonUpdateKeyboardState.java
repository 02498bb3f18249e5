/*
 * Immutable value holding whether the keyboard is open, bound to the JSON field "keyboardOpen",
 * with equality based on that one flag.
 */
package com.belrorix.camerakit.internal;

final class JsonUpdateKeyboardState {

    @JsonField("keyboardOpen")
    private final boolean keyboardOpen;

    public JsonUpdateKeyboardState(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof JsonUpdateKeyboardState) && this.keyboardOpen == ((JsonUpdateKeyboardState) obj).keyboardOpen;
        }
        return true;
    }

    /**
     * Returns 1 when open and 0 when closed, so equal instances hash alike.
     */
    public final int hashCode() {
        boolean z = this.keyboardOpen;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }

    /**
     * Produces, for example, JsonUpdateKeyboardState(keyboardOpen=true).
     */
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("JsonUpdateKeyboardState(");
        stringBuilder.append("keyboardOpen=");
        stringBuilder.append(this.keyboardOpen);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
