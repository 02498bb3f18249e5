/*
 * Maps camera size properties to a render-area source built from a SafeRenderAreaProcessor input.
 * apply casts its argument and calls toRenderArea, which passes the input and properties to a
 * DispatchingAdapter for l24.a. The static methods take those captured values as parameters.
 */
package com.belrorix.camerakit.internal;

import android.graphics.Rect;

import com.belrorix.camerakit.SafeRenderAreaProcessor;

public final class SafeRenderAreaMapper implements de2 {
    public final SafeRenderAreaProcessor.Input input;

    public SafeRenderAreaMapper(SafeRenderAreaProcessor.Input input) {
        this.input = input;
    }

    public final k34 toRenderArea(bs cameraSizeProperties) {
        uw2.d(cameraSizeProperties, "cameraSizeProperties");
        return l24.a((s64) new DispatchingAdapter(5, this.input, cameraSizeProperties));
    }

    public static final void subscribeRenderArea(SafeRenderAreaProcessor.Input input, bs cameraSizeProperties, p44 emitter) {
        uw2.d(input, "$input");
        uw2.d(cameraSizeProperties, "$cameraSizeProperties");
        uw2.d(emitter, "emitter");
        CancellableHandle handle = CloseableAdapter.a(input.subscribeTo(new ResultDispatcher(7, cameraSizeProperties, emitter)));
        // The subscription handle is passed to yu1.b together with the emitter.
        yu1.b((ValueEmitter) emitter, handle);
    }

    // Emits the areas above and below the safe render rectangle.
    public static final void emitRenderArea(bs cameraSizeProperties, p44 emitter, Rect rect) {
        uw2.d(cameraSizeProperties, "$cameraSizeProperties");
        uw2.d(emitter, "$emitter");
        // Example: for a size of 1080 × 1920 and rect (100, 200, 980, 1700), the top wo4 gets
        // (100, 0, 980, 200) and the bottom gets (0, 1700, 1080, 1920), so only the bottom area
        // spans the full width.
        i25 topArea = new i25(new wo4(rect.left, 0, rect.right, rect.top));
        hb5 size = cameraSizeProperties.b;
        h25 bottomArea = new h25(new wo4(0, rect.bottom, size.width, size.height));
        ValueEmitter valueEmitter = (ValueEmitter) emitter;
        valueEmitter.a(topArea);
        valueEmitter.a(bottomArea);
    }

    @Override
    public final Object apply(Object obj) {
        return toRenderArea((bs) obj);
    }
}
