/*
 * Lazily gives the app-private directory path used for remote assets.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

import java.io.File;

public final class RemoteAssetFileProvider extends Lambda implements LazyValue {
    public final Context context;

    public RemoteAssetFileProvider(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final Object get() {
        // Each call builds a new File under the app files directory, named from the prefix plus
        // the string form of REMOTE_ASSET. The File constructor does not create anything on disk.
        return new File(this.context.getFilesDir(), "camera_kit_" + AssetType.REMOTE_ASSET);
    }
}
