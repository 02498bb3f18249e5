/*
 * Abstract base that stores an int index, fixed at construction and readable through a getter.
 */
package com.belrorix.camerakit.internal;

public abstract class IndexedItem {
    public final int index;

    public IndexedItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
