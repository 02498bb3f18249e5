/*
 * Abstract subtype of zf2 that declares no members of its own.
 */
package com.belrorix.camerakit.internal;

public abstract class d0_2 extends zf2 {
}
