/*
 * Runs as a suspend callback when pairing times out. If the owner's certBuilder is still set, it
 * shows the stored title and message together with a FAILED Data record, then clears certBuilder.
 * The record carries the owner's connection and registration errors, a TIMEOUT general error and
 * the elapsed time.
 */
package app.pairing

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status
import kotlinx.coroutines.CoroutineScope

internal class PairingTimeoutNotifier(private val owner: PskWifiConnection,
    private val title: String?, private val message: String?)
   : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      val h = owner.certBuilder
      if (h != null) {
         val errorCode = title
         val errorDetail = message
         val data = Data(
            Status.FAILED,
            bonjourError = owner.connectionError,
            malheurError = owner.registrationError,
            generalError = GeneralError.TIMEOUT,
            duration = (System.currentTimeMillis() - owner.connectionStartTime).toInt()
         )
         h.show(errorCode, errorDetail, true, data)
      }

      // Cleared even when it was already null, so a later run finds nothing to show.
      owner.certBuilder = null
   }
}
