/*
 * Media item whose getUri returns the value of a holder built around a UriLoader; the int
 * constructor ignores its argument.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import android.net.Uri;

public abstract class LazyUriProvider extends MediaItem {
    public final x4.e_2 uriLazy = x4.a_2.d(new UriLoader(this));

    public LazyUriProvider() {
        super(0);
    }

    public LazyUriProvider(int i) {
        this();
    }

    @Override
    public final Uri getUri() {
        return (Uri) uriLazy.getValue();
    }
}
