/*
 * Runs as a suspend callback that reports a failed connection. If the owner's connectionHandler is
 * set, it receives null, null and false. It also receives a FAILED Data record with the owner's
 * connection and registration errors, the general error held in the ObjectRef and the milliseconds
 * since connectionStartTime.
 */
package app.pairing

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class PairingFailureNotifier(private val owner: PskWifiConnection,
    private val generalError: Ref.ObjectRef<GeneralError>) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      val h = owner.connectionHandler
      if (h != null) {
         h.handleConnectionResult(
            null,
            null,
            false,
            Data(
               Status.FAILED, 
               connectionError = owner.connectionError,
               registrationError = owner.registrationError,
               generalError = generalError.element,
               connectionTimingMs = (System.currentTimeMillis() - owner.connectionStartTime).toInt())
            )
      }

      // Cleared in every case, so a second run reports nothing.
      owner.connectionHandler = null
   }
}
