package app.connection2

import android.content.Intent
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun delayedConnectionIntent(context: ConnectionUi, intent: Intent) {
    // The intent reaches the UI only after a one-second wait.
    delay(
        timeMillis = 1000L,
    )
    // handleNewIntent always runs on the main thread.
    withContext(Dispatchers.Main) {
        context.handleNewIntent(intent)
    }
}
