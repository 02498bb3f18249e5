/*
 * Connection event carrying the key pair provider, studio auth store and user preferences that
 * RegisterWifiServiceCoroutine reads when it registers the secure wifi service.
 */
package app.connection2

import app.camo.connection.CamoKeyPairProvider
import app.camo.connection.StudioAuthStore
import app.camo.connection.UserPreferences

data class RegisterSecureWifiServiceEvent(
    val getCamoLocalKeyPair: CamoKeyPairProvider,
    val getCamoStudioSecurityInfo: StudioAuthStore,
    val getPSKCamoStudioPassword: UserPreferences
) : ConnectionEvent() {
    override fun toString(): String {
        return "RegisterSecureWifiService(getCamoLocalKeyPair=$getCamoLocalKeyPair, getCamoStudioSecurityInfo=$getCamoStudioSecurityInfo, getPSKCamoStudioPassword=$getPSKCamoStudioPassword)"
    }
}
