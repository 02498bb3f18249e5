/*
 * Pairs each paired studio id with the name from its stored auth data, building a new list on
 * every access.
 */
package app.camo.connection

import common.Pair2

class PairedStudioAuthLoader(
    val getPairedCamoStudiosIds: PairedStudiosStore,
    val getPSKCamoStudioSecurityInfo: StudioAuthStore
) {
    val pairedStudioAuths: ArrayList<Pair2> get() {
        val result = ArrayList<Pair2>()
        for (id in getPairedCamoStudiosIds.pairedStudiosIds) {
            // The !! throws if any paired id has no entry in StudioAuthStore.
            result.add(Pair2(id, getPSKCamoStudioSecurityInfo[id]!!.name))
        }
        return result
    }
}
