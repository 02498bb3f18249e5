/*
 * Carries a state holder, a boolean flag and an index until a StateSnapshot arrives, then hands
 * all four to StateStore. kind selects between the plain and the indexed flag update.
 */
package com.belrorix.camerakit.internal;

public final class FlagConsumer implements ValueCallback {
    public final int kind;
    public final StateHolder target;
    public final boolean flag;
    public final int index;

    public FlagConsumer(
        StateHolder target,
        boolean flag,
        int index,
        int kind
    ) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void onValue(Object value) {
        // A kind of 0 calls applyFlag, and any other value calls applyIndexedFlag. Both receive
        // the same arguments, and the value is cast to StateSnapshot.
        if (kind == 0) {
            StateStore.applyFlag(
                target,
                flag,
                index,
                (StateSnapshot) value
            );
        } else {
            StateStore.applyIndexedFlag(
                target,
                flag,
                index,
                (StateSnapshot) value
            );
        }
    }
}
