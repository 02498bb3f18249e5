/*
 * Supplies, on each a() call, a new File in the app's internal files directory named "camera_kit_"
 * plus gc3.CONTENT; creating the File object does not create the file.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

import java.io.File;

public final class hb3 extends b03 implements rd2 {
    public final Context b;

    public hb3(Context context) {
        super(0);
        this.b = context;
    }

    @Override
    public final Object a() {
        return new File(b.getFilesDir(), "camera_kit_" + gc3.CONTENT);
    }
}
