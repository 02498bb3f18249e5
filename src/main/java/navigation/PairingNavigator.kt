package navigation

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError

/**
 * Told how a QR pairing session (PskPairingSession) ends; the session calls it on its own single
 * pairing thread.
 */
interface PairingNavigator {
    // The studio and this phone exchanged their auth data; isRepeatedPairing when it was paired before.
    fun onPairingSucceeded(isRepeatedPairing: Boolean)

    // The pairing stopped with error; data is the report of the attempt.
    fun onPairingFailed(error: GeneralError, data: Data)

    // No pairing was started (first call, or no port could be opened).
    fun onPairingNotStarted()
}
