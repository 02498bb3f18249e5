/*
 * Runs as a suspend block that awaits source.pipeline, splits the result into a status flag and an
 * optional lens id, and passes both to callback; the scope argument is not read.
 */
package app.camera

import kotlinx.coroutines.CoroutineScope

class StatusCollector(
    private val source: LensSessionController,
    private val callback: (Boolean, String?) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val (status, lensId) = source.pipeline.await()
        callback(status, lensId)
    }
}
