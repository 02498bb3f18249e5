/*
 * Abstract xl3 that holds another xl3 in a for its subclasses.
 */
package com.belrorix.camerakit.internal;

public abstract class d2_2 extends xl3 {
    public final xl3 a;

    public d2_2(xl3 picObservable) {
        this.a = picObservable;
    }
}
