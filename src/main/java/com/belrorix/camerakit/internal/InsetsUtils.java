/*
 * Static pass-through helpers over platform calls with no state of their own. Most build or fill a
 * WindowInsets.Builder: a caller gets one from createBuilder, applies any set* calls, then builds
 * it. The other two record styleable attribute data on a CoordinatorLayout or turn on TLS session
 * tickets for a socket.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import javax.net.ssl.SSLSocket;

public abstract class InsetsUtils {
    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static WindowInsets.Builder createBuilder(WindowInsets windowInsets) {
        // Every inset type starts from the given WindowInsets, so later set* calls change only the
        // types they touch.
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void saveAttributeData(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray) {
        // Passes a fixed default-style attribute id and 0 as the default-style resource, which
        // names no fallback style resource.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 2130903393, 0);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        // The platform accepts only sockets for which SSLSockets.isSupportedSocket is true and
        // throws IllegalArgumentException for any other.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static WindowInsets.Builder createBuilder() {
        // Every inset type starts empty until a setter fills it.
        return new WindowInsets.Builder();
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
