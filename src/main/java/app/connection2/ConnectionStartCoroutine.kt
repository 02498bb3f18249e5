package app.connection2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The connection screen's start button while a studio is connected: the view model sends the
 * camera init packet, which starts the stream.
 */
class ConnectionStartCoroutine(
    private val model: CamoConnectionViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.sendCameraInitPacket()
    }
}
