/*
 * Two unrelated callbacks share four untyped fields, and which constructor filled them decides
 * which method can be used. The stub-based constructor serves bindView, which hands the stub,
 * loader and emitter to StubViewLoader together with the inflated view. The state-based
 * constructor serves onValue, which applies an item binding to a StateSnapshot.
 */
package com.belrorix.camerakit.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import layout.InflateCallback;

public final class ViewBinder implements ValueCallback, InflateCallback {
    /**
     * Either a loader kind from the first constructor or an item position from the second.
     */
    public final int kind;
    /**
     * Either a ViewStub or a StateHolder, depending on the constructor.
     */
    public final Object stub;
    public final Object first;
    public final Object second;

    public ViewBinder(int kind, ViewStub stub, StubViewLoader loader,
                      StreamEmitter emitter) {
        this.kind = kind;
        this.stub = stub;
        this.first = loader;
        this.second = emitter;
    }

    /**
     * The position is stored in kind and the holder in stub, so calling bindView on an instance
     * built here fails its ViewStub cast.
     */
    public ViewBinder(StateHolder context, int position, ItemBinder currentBinder,
                      ItemBinder otherBinder) {
        this.stub = context;
        this.kind = position;
        this.first = currentBinder;
        this.second = otherBinder;
    }

    @Override
    public void bindView(int viewType, View view, ViewGroup parent) {
        StubViewLoader.onInflated(
            kind,
            (ViewStub) stub,
            (StubViewLoader) first,
            (StreamEmitter) second,
            view,
            viewType,
            parent
        );
    }

    @Override
    public void onValue(Object result) {
        StateStore.applyBinding(
            (StateHolder) stub,
            kind,
            (ItemBinder) first,
            (ItemBinder) second,
            (StateSnapshot) result
        );
    }
}
