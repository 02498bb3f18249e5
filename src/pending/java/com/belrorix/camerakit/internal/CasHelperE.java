/*
 * Unsafe-based compare-and-swap on an AudioEncoder's ListenerNode field. It returns true on
 * success, and it keeps retrying only while the field still equals the expected listener node.
 */
package com.belrorix.camerakit.internal;

import sun.misc.Unsafe;

public abstract class CasHelperE {
    public static boolean compareAndSwap(Unsafe unsafe, AudioEncoder instance,
        long offset, ListenerNode expected, ListenerNode update) {
        boolean result;
        do {
            result = unsafe.compareAndSwapObject(instance, offset, expected, update);
            if (result) {
                return true;
            }
        } while (unsafe.getObject(instance, offset) == expected);
        return false;
    }
}
