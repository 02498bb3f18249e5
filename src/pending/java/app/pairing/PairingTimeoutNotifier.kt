package app.pairing

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class PairingTimeoutNotifier(private val owner: PskWifiConnection,
    private val errorCodeRef: Ref.ObjectRef<String?>, private val errorDetailRef: Ref.ObjectRef<String?>)
   : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      val h = owner.connectionHandler
      if (h != null) {
         val errorCode = errorCodeRef.element
         val errorDetail = errorDetailRef.element
         val data = Data(
            Status.FAILED,
            connectionError = owner.connectionError,
            registrationError = owner.registrationError,
            generalError = GeneralError.TIMEOUT,
            connectionTimingMs = (System.currentTimeMillis() - owner.connectionStartTime).toInt()
         )
         h.handleConnectionResult(errorCode, errorDetail, true, data)
      }

      owner.connectionHandler = null
   }
}
