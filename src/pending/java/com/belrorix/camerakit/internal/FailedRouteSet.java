/*
 * Keeps ConnectionRoute objects in an insertion-ordered set; removal is synchronized on the
 * instance.
 */
package com.belrorix.camerakit.internal;

import java.util.LinkedHashSet;

public final class FailedRouteSet {
   public final LinkedHashSet routes = new LinkedHashSet();

   public final synchronized void removeRoute(ConnectionRoute route) {
      Intrinsics.d(route, "route");
      this.routes.remove(route);
   }
}
