/*
 * Defers a state callback: kind 0 calls StateObserver.onEnter and any other kind calls
 * StateObserver.onExit, each receiving the ConfigState, the observer and the Runnable in that
 * order. The Runnable is only passed along; run never invokes it itself.
 */
package com.belrorix.camerakit.internal;

public final class StateRunnable implements Runnable {

    public final Runnable action;

    public final int kind;
    public final ConfigState state;
    public final StateObserver target;

    public StateRunnable(ConfigState configState, StateObserver target, Runnable action, int kind) {
        this.kind = kind;
        this.state = configState;
        this.target = target;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                StateObserver.onEnter(this.state, this.target, this.action);
                return;
            default:
                StateObserver.onExit(this.state, this.target, this.action);
                return;
        }
    }
}
