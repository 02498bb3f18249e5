/*
 * Closeable whose close() runs one fixed step chosen by an int kind set at construction, so a
 * single class stands for many different release steps. The object holds no resource of its own
 * and keeps no closed flag, so each close() call repeats its step. Kind 0 does nothing, kinds 2 to
 * 28 each make one static call, and any value outside 0 to 28, negatives included, falls to the
 * default branch.
 */
package app.camera;

import com.belrorix.camerakit.Source;
import com.belrorix.camerakit.internal.bu0;
import com.belrorix.camerakit.internal.i95;
import com.belrorix.camerakit.internal.jt0;
import com.belrorix.camerakit.internal.k00;
import com.belrorix.camerakit.internal.k14;
import com.belrorix.camerakit.internal.kt0;
import com.belrorix.camerakit.internal.ku0;
import com.belrorix.camerakit.internal.l14;
import com.belrorix.camerakit.internal.oz0;
import com.belrorix.camerakit.internal.tz0;
import com.belrorix.camerakit.lenses.LensesComponent;
import com.belrorix.camerakit.support.arcore.ArCoreImageProcessorSource;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSourceKt;

import java.io.Closeable;

public final class ResourceReleaser implements Closeable {
    /**
     * Selects the close() branch; being final, one instance always performs the same step.
     */
    public final int kind;

    public ResourceReleaser(int kind) {
        this.kind = kind;
    }

    @Override
    public final void close() {
        // Example: new ResourceReleaser(29).close() and new ResourceReleaser(-1).close() both
        // reach the default branch and call CameraXImageProcessorSourceKt.a().
        switch (this.kind) {
            case 0: {
                // Kind 0 is a release with nothing to do.
                return;
            }
            case 1: {
                // Kind 1 only reads CameraState.NO_CAMERA_INDEX into a local and makes no call.
                int i = CameraState.NO_CAMERA_INDEX;
                return;
            }
            case 2: {
                Source.Noop.a();
                return;
            }
            case 3: {
                bu0.a();
                return;
            }
            case 4: {
                i95.b();
                return;
            }
            case 5: {
                jt0.a();
                return;
            }
            case 6: {
                k00.a();
                return;
            }
            case 7: {
                k14.a();
                return;
            }
            case 8: {
                kt0.b();
                return;
            }
            case 9: {
                kt0.a();
                return;
            }
            case 10: {
                ku0.a();
                return;
            }
            case 11: {
                l14.a();
                return;
            }
            case 12: {
                oz0.f();
                return;
            }
            case 13: {
                tz0.a();
                return;
            }
            case 14: {
                // Kinds 14 to 26 call static members of the Noop types nested in LensesComponent.
                // The case list alone fixes which member each kind uses, so renumbering the cases
                // changes what a stored instance calls.
                LensesComponent.Carousel.Noop.a();
                return;
            }
            case 15: {
                LensesComponent.Prefetcher.Noop.b();
                return;
            }
            case 16: {
                LensesComponent.Prefetcher.Noop.a();
                return;
            }
            case 17: {
                LensesComponent.Processor.Noop.b();
                return;
            }
            case 18: {
                LensesComponent.Processor.Noop.d();
                return;
            }
            case 19: {
                LensesComponent.Processor.Noop.e();
                return;
            }
            case 20: {
                LensesComponent.Processor.Noop.h();
                return;
            }
            case 21: {
                LensesComponent.Processor.Noop.a();
                return;
            }
            case 22: {
                LensesComponent.Processor.Noop.c();
                return;
            }
            case 23: {
                LensesComponent.Processor.Noop.f();
                return;
            }
            case 24: {
                LensesComponent.Processor.Noop.i();
                return;
            }
            case 25: {
                LensesComponent.Processor.Noop.g();
                return;
            }
            case 26: {
                LensesComponent.Repository.Noop.a();
                return;
            }
            case 27: {
                // Kinds 27 and 28 call static methods of ArCoreImageProcessorSource itself.
                ArCoreImageProcessorSource.o();
                return;
            }
            case 28: {
                ArCoreImageProcessorSource.f();
                return;
            }
            default: {
                CameraXImageProcessorSourceKt.a();
                return;
            }
        }
    }

    private final void reset() {
    }
}
