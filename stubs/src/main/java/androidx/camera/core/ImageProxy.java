// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served by the registry): a
// frame handed to an ImageAnalysis.Analyzer, to be closed when done; only the members the app
// calls.
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    Bitmap toBitmap();

    @Override
    void close();
}
