/*
 * Two-valued ordering flag, declared ascending first, then descending.
 */
package com.belrorix.camerakit.internal;

public enum SortOrder {

    ASCENDING,
    DESCENDING
}
