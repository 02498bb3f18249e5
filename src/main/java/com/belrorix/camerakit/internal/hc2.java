/*
 * Declares an abstract Future type that adds no members of its own.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.Future;

public abstract class hc2 implements Future {
}
