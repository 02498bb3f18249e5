package screen

import app.connection2.LazyDependencyProvider
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Hands every event the connection view model sends to the screen's handler, in order. The
 * events channel never closes, so this runs until the launching scope is cancelled.
 */
class UiBindingCoroutine(
    private val provider: LazyDependencyProvider,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (event in provider.model.events) {
            provider.onUiEvent(event)
        }
    }
}
