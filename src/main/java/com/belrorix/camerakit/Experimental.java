/*
 * Marks APIs as experimental. The marker exists only in source and is dropped at compile time.
 */
package com.belrorix.camerakit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Experimental {
}
