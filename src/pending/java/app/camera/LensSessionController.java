package app.camera;

import android.content.Context;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Pair;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import com.belrorix.camerakit.Session;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;

import app.processing.ProcessorBuilder;

public final class LensSessionController {
    public final ProcessorBuilder builder;
    public Session session;
    public CameraXImageProcessorSource imageProcessorSource;
    public int state;
    /**
     * Completes once with the agreement check's answer: (true, prompt id) when the lens engine
     * prompts, (false, null) when resetAgreement times out.
     */
    public final CompletableDeferred<Pair<Boolean, String>> pipeline = CompletableDeferredKt.CompletableDeferred(null);

    /**
     * Only builder is assigned here; session, imageProcessorSource and state keep the Java
     * defaults null, null and 0.
     */
    public LensSessionController(
            LifecycleOwner lifecycle,
            Context context,
            ViewStub previewStub
    ) {
        ProcessorBuilder pb = new ProcessorBuilder(true);
        pb.configure(null);
        this.builder = pb;
    }
}
