package app.camera;

import com.belrorix.camerakit.common.Consumer;

import timber.log.Timber;

/**
 * Told whether the lens processor cleared its lenses (ConnectionCallback kinds 1 and 2); it logs
 * the answer. [kind] tells the call sites apart in the log.
 */
public final class LensesClearedLogger implements Consumer<Boolean> {
    public final int kind;

    public LensesClearedLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Boolean value) {
        Timber.d("Lenses cleared (" + kind + "): " + value);
    }
}
