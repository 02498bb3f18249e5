package app.callback;

import android.view.View;

/**
 * A binding's click callback, as the data-binding compiler generates it (generated.callback
 * OnClickListener): it forwards the click with its source id to the binding that owns it.
 */
public final class OnClickListener implements View.OnClickListener {
    // the callback's source id, the case the listener's handle switches on
    public final int sourceId;
    // the generated form has one callback kind; kept for the three-argument constructor the bindings use
    public final int kind;
    public final Listener listener;

    public OnClickListener(int sourceId, int kind, Listener listener) {
        this.sourceId = sourceId;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.handle(view, sourceId);
    }
}
