package pairing

import android.content.Context

/**
 * The pairing side's context, from which ServiceFactory (kind 4) looks up the camera service.
 */
class PairingEvents(val context: Context)
