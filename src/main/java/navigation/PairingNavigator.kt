package navigation

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError

/**
 * Told how a QR pairing session (PskPairingSession) ends; the session calls it on its own single
 * pairing thread.
 */
interface PairingNavigator {
    // The pairing screen that hosts this navigator (PairingSuccessCoroutine reads it).
    val host: Any get() = this

    // The studio and this phone exchanged their auth data; isRepeatedPairing when it was paired before.
    suspend fun onPairingSucceeded(isRepeatedPairing: Boolean)

    // The pairing stopped with error; data is the report of the attempt.
    fun onPairingFailed(error: GeneralError, data: Data)

    // No pairing was started (Wi-Fi off, or no port could be opened).
    fun onPairingNotStarted()

    // Shows the pairing's error dialog (title, message, its two buttons) and reports data.
    fun showDialog(title: String, message: String, positive: String, negative: String, data: Data)
}
