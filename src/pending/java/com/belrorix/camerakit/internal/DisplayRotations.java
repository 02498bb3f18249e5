/*
 * Turns the device's display rotation into streams of degrees. One path reads the default
 * display's rotation, emits it once on subscribe and hands the emitter to component callbacks
 * registered on the context; the as-single variant keeps only the first value. The other path
 * drives an orientation event listener through a caller-supplied mapper and completes without
 * values when orientation cannot be detected. Each subscribe method adds its cleanup to the
 * emitter, and the matching unregister and disable methods undo what was registered.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public abstract class DisplayRotations {
    public static final Display getDefaultDisplay(Context context) {
        Checks.checkNotNullParameter(context, "<this>");
        Object systemService = context.getSystemService("window");
        // Any service that is not a WindowManager, null included, yields a null display instead of
        // a cast failure.
        WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
        if (windowManager == null) {
            return null;
        }
        return windowManager.getDefaultDisplay();
    }

    public static final SingleValue observeDefaultDisplayRotationAsSingle(Context context) {
        return ObservableStream.create(
                (EmitterSource) new ObservableFactories.ContextDisplayFactory(context, 23))
                .share()
                .firstElement()
                .toSingle();
    }

    /**
     * Maps the Surface rotation constants 0 to 3 onto quarter turns, so 2 gives 180; any other
     * value throws.
     */
    public static final int toDegrees(Display display) {
        Checks.checkNotNullParameter(display, "<this>");
        switch (display.getRotation()) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                throw new IllegalArgumentException("Unexpected Surface rotation: " + display.getRotation());
        }
    }

    public static final void subscribeDefaultDisplayRotation(Context context, Emitter emitter) {
        Checks.checkNotNullParameter(context, "$this_observeDefaultDisplayRotation");
        Checks.checkNotNullParameter(emitter, "emitter");
        Display display = getDefaultDisplay(context);
        // When the context wraps another, callbacks are registered on its base context; the same
        // context object is then passed to the cleanup, so registration and removal use one
        // context.
        ContextWrapper wrapper = context instanceof ContextWrapper ? (ContextWrapper) context : null;
        Context baseContext = wrapper != null ? wrapper.getBaseContext() : null;
        if (baseContext != null) {
            context = baseContext;
        }
        // Without a display, the first emission falls back to 0 degrees.
        Integer degrees = display != null ? toDegrees(display) : 0;
        ValueEmitter valueEmitter = (ValueEmitter) emitter;
        valueEmitter.emit(degrees);
        DisplayComponentCallbacks callbacks = new DisplayComponentCallbacks(emitter, display);
        context.registerComponentCallbacks(callbacks);
        DisposableUtil.add(valueEmitter, DisposableRef.fromRunnable(new Dispatcher(5, context, callbacks)));
    }

    public static final void unregisterDisplayCallbacks(Context baseContext, DisplayComponentCallbacks componentCallbacks) {
        Checks.checkNotNullParameter(baseContext, "$baseContext");
        Checks.checkNotNullParameter(componentCallbacks, "$componentCallbacks");
        baseContext.unregisterComponentCallbacks(componentCallbacks);
    }

    public static final ObservableRotation observeActualDisplayRotation(Context context, ExtensionListener orientationToRotationMapper) {
        Checks.checkNotNullParameter(orientationToRotationMapper, "orientationToRotationMapper");
        EmitterSource source = new ObservableFactories.OrientationFactory(context, orientationToRotationMapper, 18, false);
        return ObservableStream.create(source).share();
    }

    public static final void subscribeActualDisplayRotation(Context context, ExtensionListener orientationToRotationMapper, Emitter emitter) {
        Checks.checkNotNullParameter(context, "$this_observeActualDisplayRotation");
        Checks.checkNotNullParameter(orientationToRotationMapper, "$orientationToRotationMapper");
        Checks.checkNotNullParameter(emitter, "emitter");
        OrientationEventListener orientationListener = new OrientationListener(context, orientationToRotationMapper, emitter);

        // On devices that cannot detect orientation, the stream completes with no values and the
        // listener is never enabled.
        if (!orientationListener.canDetectOrientation()) {
            ((ValueEmitter) emitter).complete();
            return;
        }

        orientationListener.enable();
        // The listener is enabled only past the check, and a handle built around it is added to
        // the emitter, so its cleanup follows the subscription.
        CancellableHandle handle = DisposableRef.fromRunnable(new VoidDispatcher(orientationListener, 9));
        DisposableUtil.add((ValueEmitter) emitter, handle);
    }

    public static final void disableOrientationListener(OrientationListener orientationListener) {
        Checks.checkNotNullParameter(orientationListener, "$orientationListener");
        orientationListener.disable();
    }
}
