/*
 * Turns a long press into the end of a logging session: it sets the file logger's flag, then
 * launches SessionEndAction on the logger's own scope and dispatcher.
 */
package app.connection2;

import android.view.View;

import app.logging.FileLogger;
import app.logging.SessionEndAction;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.landenia.camo.connection.ui.ConnectionUi;

public final class ConnectionLongClickListener implements View.OnLongClickListener {

    public final ConnectionUi ui;

    public ConnectionLongClickListener(ConnectionUi ui) {
        super();
        this.ui = ui;
    }

    @Override  // android.view.View$OnLongClickListener
    public final boolean onLongClick(View view) {
        // reading the static field initializes ConnectionUi
        int marker = ConnectionUi.staticMarker;
        ConnectionUi ui = this.ui;
        // The flag is set before the launch, so it is already true by the time the end action is
        // scheduled.
        ui.getFileLogger().setFlag(true);
        FileLogger sessionLog = ui.getFileLogger();
        BuildersKt.launch(sessionLog.getScope(), sessionLog.getDispatcher(), CoroutineStart.DEFAULT, new SessionEndAction(sessionLog, null));
        // Returning true consumes the long press, so no ordinary click is delivered for it.
        return true;
    }
}
