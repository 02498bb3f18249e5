// Stand-in for CameraX's ContextUtil (androidx.camera:camera-core, not served by the registry).
package androidx.camera.core.impl.utils;

import android.content.Context;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static Context getApplicationContext(Context context) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }
}
