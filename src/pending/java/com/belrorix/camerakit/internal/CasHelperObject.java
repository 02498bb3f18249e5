/*
 * Compare-and-swap on an arbitrary Object field of an AudioEncoder via Unsafe. It loops while the
 * current value is identical (==) to the expected one and gives up with false otherwise.
 */
package com.belrorix.camerakit.internal;

import sun.misc.Unsafe;

public abstract class CasHelperObject {
    public static boolean compareAndSwap(Unsafe unsafe, AudioEncoder instance,
        long offset, Object expected, Object update) {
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
