package app.connection2;

import android.view.View;

import app.logging.FileLogger;
import app.logging.SessionEndAction;
import com.landenia.camo.connection.ui.ConnectionUi;

public final class ConnectionLongClickListener implements View.OnLongClickListener {

    public final ConnectionUi ui;

    public ConnectionLongClickListener(ConnectionUi ui) {
        this.ui = ui;
        super();
    }

    @Override  // android.view.View$OnLongClickListener
    public final boolean onLongClick(View view) {
        // reading the static field initializes ConnectionUi
        int marker = ConnectionUi.staticMarker;
        ConnectionUi ui = this.ui;
        // closed is set before SessionEndAction is built, so that action sees the log already
        // closed.
        ui.getSessionLog().closed = true;
        FileLogger sessionLog = ui.getSessionLog();
        T4.w_2.j(sessionLog.scope, sessionLog.dispatcher, new SessionEndAction(sessionLog, null), 2);
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
