/*
 * Atomically replaces a WaiterNode reference field of an AudioEncoder through Unsafe. The swap is
 * retried while the field still holds the expected node, and the method returns false once the
 * field holds anything else.
 */
package com.belrorix.camerakit.internal;

import sun.misc.Unsafe;

public abstract class CasHelper {
    public static boolean compareAndSwap(Unsafe unsafe, AudioEncoder instance,
        long offset, WaiterNode expected, WaiterNode update) {
        boolean success;
        do {
            success = unsafe.compareAndSwapObject(instance, offset, expected, update);
            if (success) {
                return true;
            }
        } while (unsafe.getObject(instance, offset) == expected);
        return false;
    }
}
