package app.connection2

import android.content.Intent
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun delayedConnectionIntent(context: ConnectionUi, intent: Intent) {
    // The intent reaches the UI only after a one-second wait.
    delay(
        timeMillis = 1000L,
    )
    // handleNewIntent always runs on the main thread.
    withContext(Dispatchers.Main, NewIntentCoroutine(context, intent, null))
}

/**
 * The coroutine block ConnectionUi.onNewIntent launches: it runs [delayedConnectionIntent] for the
 * intent it was built with. The continuation argument is unused.
 */
class DelayedConnectionIntentTask(
    private val ui: ConnectionUi,
    private val intent: Intent,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delayedConnectionIntent(ui, intent)
    }
}
