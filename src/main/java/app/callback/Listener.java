package app.callback;

import android.view.View;

/** What a binding implements to receive its OnClickListener callbacks by source id. */
public interface Listener {
    void handle(View view, int sourceId);
}
