/*
 * Wraps a ForegroundProcessCheck so that a caller on any dispatcher can suspend until the check,
 * and any registration it starts, has finished.
 */
package app.connection2

import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ForegroundCheckLauncher(
        private val ui: ConnectionUi,
        private val event: ConnectionEvent
) {
    suspend operator fun invoke() {
        // The foreground check runs on the main dispatcher.
        withContext(Dispatchers.Main) { ForegroundProcessCheck(ui, event)() }
    }
}
