/*
 * Feeds a SafeRenderAreaProcessor with the part of a CameraLayout that lies between its
 * flip-facing button and its capture button. attach connects an Input whose subscribeTo reports
 * the area once right away and again on each layout change that moves the layout's edges. It
 * returns a Closeable that removes the layout listener. The layout is held weakly, so once it has
 * been collected a subscription gets an empty Closeable.
 */
package com.belrorix.camerakit.support.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View
import com.belrorix.camerakit.SafeRenderAreaProcessor
import com.belrorix.camerakit.Source
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable
import java.lang.ref.WeakReference

private class SafeRenderAreaProcessorSource(cameraLayout: CameraLayout) :
    Source<SafeRenderAreaProcessor> {

    val cameraLayoutReference = WeakReference(cameraLayout)

    override fun attach(processor: SafeRenderAreaProcessor): Closeable =
        processor.connectInput(object : SafeRenderAreaProcessor.Input {
            override fun subscribeTo(onSafeRenderAreaAvailable: Consumer<Rect>): Closeable {
                // If the layout has been garbage-collected there is nothing to observe, so an
                // empty Closeable is returned.
                val cameraLayout = cameraLayoutReference.get() ?: return Closeables.EMPTY_CLOSEABLE
                val activity = cameraLayout.requireActivity()
                updateSafeRenderRegionIfNecessary(cameraLayout, activity, onSafeRenderAreaAvailable)
                // The listener ignores layout passes that leave all four edges unchanged.
                val onLayoutChangeListener = View.OnLayoutChangeListener { view,
                                                                           left,
                                                                           top,
                                                                           right,
                                                                           bottom,
                                                                           oldLeft,
                                                                           oldTop,
                                                                           oldRight,
                                                                           oldBottom ->
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        updateSafeRenderRegionIfNecessary(
                            cameraLayout,
                            activity,
                            onSafeRenderAreaAvailable
                        )
                    }
                }
                cameraLayout.addOnLayoutChangeListener(onLayoutChangeListener)
                return Closeable {
                    cameraLayout.removeOnLayoutChangeListener(onLayoutChangeListener)
                }
            }

            private fun updateSafeRenderRegionIfNecessary(
                cameraLayout: CameraLayout,
                activity: Activity,
                onSafeRenderAreaAvailable: Consumer<Rect>
            ) {
                val safeRenderArea = Rect()
                // Nothing is emitted while the layout is not visible on screen.
                if (cameraLayout.getGlobalVisibleRect(safeRenderArea)) {
                    val visibleWindowArea = Rect()
                    activity.window.decorView.getWindowVisibleDisplayFrame(visibleWindowArea)
                    // Button rects are in global coordinates, and subtracting the visible frame's
                    // top makes them window-relative. For example, a flip button bottom at 300
                    // with a frame top of 80 gives a safe top of 220.
                    val top = visibleWindowArea.top
                    if (cameraLayout.flipFacingButton.getGlobalVisibleRect(visibleWindowArea)) {
                        // Starts the area below the flip-facing button when that button is
                        // visible. visibleWindowArea is reused as scratch space for the button
                        // rect.
                        safeRenderArea.top = visibleWindowArea.bottom - top
                    }
                    if (cameraLayout.captureButton.getGlobalVisibleRect(visibleWindowArea)) {
                        // Ends the area above the capture button when that button is visible.
                        safeRenderArea.bottom = visibleWindowArea.top - top
                    }
                    onSafeRenderAreaAvailable.accept(safeRenderArea)
                }
            }
        })
}
