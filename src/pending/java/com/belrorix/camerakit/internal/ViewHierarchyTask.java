/*
 * Bundles five stored objects with a tag and, on run, performs one of five jobs. Tags 0 to 2
 * connect or attach image processor outputs, tag 3 builds a Sentry view hierarchy snapshot, and
 * any other tag runs a recording frame listener step. The three constructors fill the same fields
 * in different orders, and each case casts the fields back to the types it expects, so the
 * constructor used and the tag must agree.
 */
package com.belrorix.camerakit.internal;

import android.view.View;

import com.belrorix.camerakit.ImageProcessor;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.android.core.ViewHierarchyEventProcessor;
import io.sentry.protocol.ViewHierarchy;
import io.sentry.protocol.ViewHierarchyNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ViewHierarchyTask implements Runnable {
    public final Object fifth;
    public final Object fourth;
    public final Object second;
    public final Object third;
    public final Object first;
    public final int tag;

    public ViewHierarchyTask(ImageProcessor.Output output, AtomicBoolean attached, Set outputs, SurfaceImageProcessor processor, OutputProcessor outputProcessor, int tag) {
        this.tag = tag;
        this.first = output;
        this.second = attached;
        this.third = outputs;
        this.fourth = processor;
        this.fifth = outputProcessor;
    }

    /**
     * Always tag 3. A thread waiting on resultLatch can read the captured hierarchy from result
     * once the latch opens.
     */
    public ViewHierarchyTask(AtomicReference result, View view, List viewHierarchyProcessors, CountDownLatch resultLatch, ILogger logger) {
        this.tag = 3;
        this.fourth = result;
        this.fifth = view;
        this.second = viewHierarchyProcessors;
        this.first = resultLatch;
        this.third = logger;
    }

    /**
     * Arguments land in fourth, fifth, first, second and third in that order, which differs from
     * both other constructors.
     */
    public ViewHierarchyTask(Object fourth, Object fifth, Object first, Object second, Object third, int tag) {
        this.tag = tag;
        this.fourth = fourth;
        this.fifth = fifth;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0: {
                ImageProcessor.Output output = (ImageProcessor.Output) this.second;
                Set outputs = (Set) this.third;
                SurfaceImageProcessor.connectOutput((SurfaceImageProcessor) this.fourth, (OutputProcessor) this.fifth, (CountDownLatch) this.first, output, outputs);
                return;
            }
            case 1: {
                SurfaceImageProcessor processor = (SurfaceImageProcessor) this.fourth;
                OutputProcessor outputProcessor = (OutputProcessor) this.fifth;
                AtomicBoolean attached = (AtomicBoolean) this.second;
                Set outputs = (Set) this.third;
                // Tags 1 and 2 differ only in whether first is cast to a SurfaceTexture-backed or
                // a Surface-backed output, and in which attach helper is called.
                SurfaceImageProcessor.attachSurfaceTextureOutput((ImageProcessor.Output.BackedBySurfaceTexture) this.first, attached, outputs, processor, outputProcessor);
                return;
            }
            case 2: {
                SurfaceImageProcessor processor = (SurfaceImageProcessor) this.fourth;
                OutputProcessor outputProcessor = (OutputProcessor) this.fifth;
                AtomicBoolean attached = (AtomicBoolean) this.second;
                Set outputs = (Set) this.third;
                SurfaceImageProcessor.attachSurfaceOutput((ImageProcessor.Output.BackedBySurface) this.first, attached, outputs, processor, outputProcessor);
                return;
            }
            case 3: {
                AtomicReference result = (AtomicReference) this.fourth;
                View view = (View) this.fifth;
                List processors = (List) this.second;
                CountDownLatch resultLatch = (CountDownLatch) this.first;

                // If any step throws, the error is logged at ERROR level through the logger in
                // third, result stays unset, and the latch is not counted down.
                try {
                    ArrayList viewHierarchyElements = new ArrayList(1);
                    ViewHierarchy viewHierarchy = new ViewHierarchy("android_view_system", viewHierarchyElements);
                    // The root node is built from the view first, and its children are then added
                    // beneath it using the given processors.
                    ViewHierarchyNode root = ViewHierarchyEventProcessor.b(view);
                    viewHierarchyElements.add(root);
                    ViewHierarchyEventProcessor.a(view, root, processors);
                    // Setting result before countDown means any thread released by the latch sees
                    // the finished hierarchy.
                    result.set(viewHierarchy);
                    resultLatch.countDown();
                } catch (Throwable error) {
                    ((ILogger) this.third).log(SentryLevel.ERROR, "Failed to process view hierarchy.", error);
                }

                return;
            }
            default: {
                Pipeline.Factory secondFactory = (Pipeline.Factory) this.second;
                Pipeline.Factory thirdFactory = (Pipeline.Factory) this.third;
                // fourth must be a String. The factories from fifth, second and third are handed,
                // with the listener in first, to FrameListener.handle.
                com.belrorix.camerakit.support.media.recording.internal.FrameListener.handle((String) this.fourth, (Pipeline.Factory) this.fifth,
                        (com.belrorix.camerakit.support.media.recording.internal.FrameListener) this.first, secondFactory, thirdFactory);
                return;
            }
        }
    }
}
