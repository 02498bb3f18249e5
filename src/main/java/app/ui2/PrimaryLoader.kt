/*
 * Suspending block that passes each event from the owner's model channel to a PrimaryAction built
 * with 0, for as long as the collection runs.
 */
package app.ui2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.receiveAsFlow

class PrimaryLoader(
    val owner: AudioComponent,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val events = owner
            .model
            .events
        val action = PrimaryAction(owner, 0)
        // The collection never completes normally
        events.receiveAsFlow().collect(action)
        // Reached only if collection returns, and that path is treated as an impossible branch.
        throw NoWhenBranchMatchedException()
    }
}
