package app.camera;

import android.content.Context;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Pair;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import com.belrorix.camerakit.Session;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;

public final class LensSessionController {
    /**
     * Completes once with the agreement check's answer: (true, prompt id) when the lens engine
     * prompts, (false, null) when resetAgreement times out.
     */
    public final CompletableDeferred<Pair<Boolean, String>> pipeline;
    public Session session;
    public CameraXImageProcessorSource imageProcessorSource;
    public int state;

    /**
     * Only pipeline is assigned here; session, imageProcessorSource and state keep the Java
     * defaults null, null and 0.
     */
    public LensSessionController(
            LifecycleOwner lifecycle,
            Context context,
            ViewStub previewStub
    ) {
        CompletableDeferred<Pair<Boolean, String>> pb =
                CompletableDeferredKt.CompletableDeferred(null); // no parent job
        this.pipeline = pb;
    }
}
