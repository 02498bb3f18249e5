/*
 * Enum of three constants, IMMEDIATE, BOUNDARY and END, with no fields.
 */
package com.belrorix.camerakit.internal;

public enum TriggerMode {
    IMMEDIATE,
    BOUNDARY,
    END;

    TriggerMode() {
    }
}
