/*
 * Forwards timestamp and image info reads, and crop changes, to a wrapped ImageProxyDelegate, so
 * the delegate is where crop state lands.
 */
package app.camera2;

import app.camera.pipeline.ImageProxySource;

import app.delegate.ImageInfo;
import app.delegate.ImageProxyDelegate;

import app.image.CropRect;

public final class ForwardingImageProxy implements ImageProxySource {
    public final ImageProxyDelegate delegate;

    public ForwardingImageProxy(ImageProxyDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    @Override
    public int getRotationDegrees() {
        // Reports 0 regardless of the delegate, so callers see every image as unrotated.
        return 0;
    }

    @Override
    public ImageInfo getImageInfo() {
        return delegate.getImageInfo();
    }

    @Override
    public void setCropRect(CropRect rect) {
        delegate.setCropRect(rect);
    }
}
