/*
 * Maps a (view group, anchor view group, carousel top) triple back to the view group. Along the
 * way it pushes the view group's bottom margin up by however far the anchor's bottom edge in the
 * window reaches past the carousel top, plus a resource-based offset.
 */
package com.belrorix.camerakit.internal;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public final class CarouselMarginUpdater implements Mapper {
   public final CarouselHost host;

   public CarouselMarginUpdater(CarouselHost host) {
      this.host = host;
   }

   @Override
   public final Object apply(Object value) {
      RegistryEntry entry = (RegistryEntry) value;
      View viewGroup = (ViewGroup) entry.first;
      View anchor = (ViewGroup) entry.second;
      Integer carouselTopPosition = (Integer) entry.third;
      // A negative carousel top skips the margin change and the layout request, but the view group
      // is still returned.
      if (carouselTopPosition.intValue() >= 0) {
         int[] location = new int[2];
         anchor.getLocationInWindow(location);
         int top = location[1];
         // Overlap is the anchor's bottom edge minus the carousel top. For example, top 1000 and
         // height 200 against a carousel top of 1100 give 100, and an offset of 16 makes the
         // margin 116. The overlap is negative when the anchor ends above the carousel.
         int overlap = anchor.getMeasuredHeight() + top - carouselTopPosition.intValue();
         ExtensionListener offset = this.host.marginOffset;
         Resources resources = viewGroup.getResources();
         int bottomMargin = ((Number) offset.invoke(resources)).intValue() + overlap;
         ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
         ViewGroup.MarginLayoutParams params;
         if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) layoutParams;
         } else {
            params = null;
         }

         // Without margin layout params the margin is left alone, but a layout is still requested.
         if (params != null) {
            params.bottomMargin = bottomMargin;
         }

         viewGroup.requestLayout();
      }

      return viewGroup;
   }
}
