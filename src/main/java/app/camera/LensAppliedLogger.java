/*
 * Logs at debug level through Timber that a lens was applied, choosing between two wordings by a
 * kind fixed at construction.
 */
package app.camera;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import timber.log.Timber;

public final class LensAppliedLogger implements Consumer<Boolean> {
    public final int kind;
    public final LensesComponent.Lens lens;

    public LensAppliedLogger(LensesComponent.Lens lens, int kind) {
        this.kind = kind;
        this.lens = lens;
    }

    @Override
    public final void accept(Boolean value) {
        Boolean applied = (Boolean) value;
        switch (this.kind) {
            case 0: {
                String msg = "Lens " + lens.getName() + " is Applied successfully";
                Timber.d(msg);
                return;
            }
            case 1: {
                String msg = lens.getName() + " is successfully applied";
                Timber.d(msg);
                return;
            }
            case 2: {
                String msg = lens.getName() + " is successfully applied";
                Timber.d(msg);
                return;
            }
            default: {
                String msg = "Lens " + lens.getName() + " is Applied successfully";
                Timber.d(msg);
                return;
            }
        }
    }
}
