/*
 * Carousel list that tracks one selected position and publishes each selection through
 * positionSubject as a pair of position and flag. setSelectedPosition updates currentPosition and
 * moves accessibility importance between the new and previous items. scrollToItem scrolls to a
 * position either directly or through a posted ScrollTask, and cancelScroll toggles scrolling on
 * the custom layout manager and can halt motion in progress. When the width changes, a
 * CarouselItemDecoration sized from itemWidth is rebuilt and the list scrolls back to
 * currentPosition.
 */
package com.belrorix.lenses.camera.carousel;

import carouselcallbacks.ScrollerCallback;
import carouselcallbacks.ScrollHandler;
import carouselcallbacks.CarouselAccessibilityDelegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l1_2;
import androidx.recyclerview.widget.o1_2;
import androidx.recyclerview.widget.y0_2;

import com.belrorix.camerakit.R;
import com.belrorix.camerakit.internal.ValuePair;
import com.belrorix.camerakit.internal.LayoutListeners;
import com.belrorix.camerakit.internal.ViewLayoutListener;
import com.belrorix.camerakit.internal.EventSubject;
import com.belrorix.camerakit.internal.RuntimeChecks;
import com.belrorix.camerakit.internal.ScrollListenerAdapter;
import com.belrorix.camerakit.internal.CarouselItemDecoration;

import tasks.ScrollTask;

import observers.PreDrawObserver;

public final class CarouselListView extends RecyclerView {
    public static final int defaultPosition = 0;
    public final EventSubject positionSubject;
    public final SmoothScrollerLinearLayoutManager layoutManager;
    /**
     * -1 means nothing is selected yet; scrollToItem ignores -1, so a resize before any selection
     * does not scroll.
     */
    public int currentPosition = -1;
    public int lastWidth;
    public CarouselItemDecoration itemDecoration;
    /**
     * Scroll that has been posted but has not run yet; it is kept so a newer scrollToItem can
     * remove it, leaving only the latest request to run.
     */
    public ScrollTask pendingScroll;
    /**
     * The NONE default lets onLayout call the listener without a null check.
     */
    public ViewLayoutListener layoutListener = LayoutListeners.NONE;
    public final PreDrawObserver preDrawListener = new PreDrawObserver(this, 2);
    public final Rect visibleRect = new Rect();
    public int itemSpacing;
    public int itemWidth;

    /**
     * Share of the view's area currently on screen, e.g. a 200 by 100 item showing 100 by 100
     * gives 0.5; 0 when no part is visible.
     */
    public final float getVisibleFraction(View view) {
        float f = 0.0f;
        if (view.getGlobalVisibleRect(this.visibleRect)) {
            f = ((float) (this.visibleRect.width() * this.visibleRect.height())) / ((float) (view.getWidth() * view.getHeight()));
        }
        return f;
    }

    /**
     * z becomes the layout manager's scrollEnabled flag. Only when z2 is set and scrolling is
     * being disabled does it also force the idle scroll state (0), stop the fling and any scroller
     * on the layout, and pass currentPosition to q0.
     */
    public final void cancelScroll(boolean z, boolean z2) {
        SmoothScrollerLinearLayoutManager smoothScrollerLinearLayoutManager = this.layoutManager;
        smoothScrollerLinearLayoutManager.scrollEnabled = z;
        if (z2 && !z) {
            setScrollState(0);
            o1_2 flinger = this.u0;
            flinger.y.removeCallbacks(flinger);
            flinger.u.abortAnimation();
            y0_2 layout = this.E;
            if (layout != null) {
                l1_2 scroller = layout.e;
                if (scroller != null) {
                    scroller.stop();
                }
            }
            smoothScrollerLinearLayoutManager.q0(this.currentPosition);
        }
    }

    /**
     * The newest request wins, because any pending posted scroll is cancelled before acting. With
     * z set, M() decides between deferring through a posted ScrollTask and calling f0 at once;
     * with z clear, d0 is called.
     */
    public final void scrollToItem(int i, boolean z) {
        if (i != -1) {
            ScrollTask pending = this.pendingScroll;
            if (pending != null) {
                removeCallbacks(pending);
                this.pendingScroll = null;
            }
            if (z) {
                if (M()) {
                    ScrollTask task = new ScrollTask(i, 3, this);
                    this.pendingScroll = task;
                    post(task);
                    return;
                }
                f0(i);
                return;
            }
            d0(i);
        }
    }

    /**
     * Emits to positionSubject on every call, even when i equals currentPosition; only the
     * accessibility flags and currentPosition are left alone in that case. Positions with no
     * holder from F are skipped.
     */
    public final void setSelectedPosition(int i, boolean z) {
        View selectedView;
        int i2 = this.currentPosition;
        if (i2 != i) {
            View view = null;
            RecyclerView.ViewHolder holder = F(i);
            if (holder == null) {
                selectedView = null;
            } else {
                selectedView = holder.itemView;
            }
            if (selectedView != null) {
                // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO and the 1 below is
                // IMPORTANT_FOR_ACCESSIBILITY_YES.
                selectedView.setImportantForAccessibility(2);
            }
            RecyclerView.ViewHolder previousHolder = F(i2);
            if (previousHolder != null) {
                view = previousHolder.itemView;
            }
            if (view != null) {
                view.setImportantForAccessibility(1);
            }
            this.currentPosition = i;
        }
        this.positionSubject.emit(new ValuePair(Integer.valueOf(i), Boolean.valueOf(z)));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pre-draw listener is registered each time the view attaches to a window.
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        ViewLayoutListener listener = this.layoutListener;
        listener.onLaidOut(this);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Only width changes matter; a height-only change does nothing. A new width of 0 skips
        // rebuilding the decoration but still scrolls back to currentPosition.
        if (i != i3) {
            if (i > 0) {
                CarouselItemDecoration oldDecoration = this.itemDecoration;
                if (oldDecoration != null) {
                    Y(oldDecoration);
                }
                this.lastWidth = i;
                // The rect starts empty at the origin, so the offset sets both its left and right
                // edges to the margin: a width of 1080 and an itemWidth of 200 give (1080 - 200 +
                // 1) / 2 = 440.
                Rect rect = new Rect();
                // centers the item within the view width
                rect.offset((i - this.itemWidth + 1) / 2, 0);
                CarouselItemDecoration decoration = new CarouselItemDecoration(rect, this.itemSpacing);
                this.itemDecoration = decoration;
                g(decoration);
            }
            scrollToItem(this.currentPosition, false);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch asks ancestors not to intercept, so a parent scroll container cannot take
        // over a gesture that starts on the carousel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(motionEvent);
    }

    public CarouselListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        RuntimeChecks.checkParameterNotNull(context, "context");
        // positionSubject is final and is emitted to by setSelectedPosition, so it is created
        // before anything else in the constructor.
        EventSubject subject = EventSubject.create();
        RuntimeChecks.checkValueNotNull(subject, "create<PositionData>()");
        this.positionSubject = subject;
        // Without attributes, itemSpacing and itemWidth stay 0, so the decoration margin becomes
        // (width + 1) / 2.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CarouselListView);
            RuntimeChecks.checkValueNotNull(obtainStyledAttributes, "context.obtainStyledAttributes(attrs, R.styleable.CarouselListView)");
            try {
                this.itemSpacing = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.CarouselListView_itemSpacing, 0);
                this.itemWidth = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.CarouselListView_itemWidth, 0);
            } finally {
                obtainStyledAttributes.recycle();
            }
        }
        Context context2 = getContext();
        RuntimeChecks.checkValueNotNull(context2, "getContext()");
        // The layout manager is kept in a final field so cancelScroll can reach its scrollEnabled
        // flag directly.
        SmoothScrollerLinearLayoutManager smoothScrollerLinearLayoutManager = new SmoothScrollerLinearLayoutManager(context2, new ScrollerCallback(this));
        this.layoutManager = smoothScrollerLinearLayoutManager;
        setLayoutManager(smoothScrollerLinearLayoutManager);
        h(new ScrollListenerAdapter(0, new ScrollHandler(this)));
        setAccessibilityDelegateCompat(new CarouselAccessibilityDelegate(this));
        // 0 is View.LAYOUT_DIRECTION_LTR, which fixes the item order whatever the locale.
        setLayoutDirection(0);
        // With no item animator, adapter changes apply without change animations.
        setItemAnimator(null);
    }
}
