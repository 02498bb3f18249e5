package app.camera;

import android.content.Context;
import android.view.ViewStub;

import androidx.lifecycle.v_2;

import com.belrorix.camerakit.Session;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;

import app.processing.ProcessorBuilder;

public final class LensSessionController {
    public final ProcessorBuilder builder;
    public Session session;
    public CameraXImageProcessorSource imageProcessorSource;
    public int state;

    /**
     * Only builder is assigned here; session, imageProcessorSource and state keep the Java
     * defaults null, null and 0.
     */
    public LensSessionController(
            v_2 lifecycle,
            Context context,
            ViewStub previewStub
    ) {
        ProcessorBuilder pb = new ProcessorBuilder(true);
        pb.configure(null);
        this.builder = pb;
    }
}
