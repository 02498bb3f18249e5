/*
 * Abstract subtype of c20 that declares no members of its own.
 */
package com.belrorix.camerakit.internal;

public abstract class d20 extends c20 {
}
