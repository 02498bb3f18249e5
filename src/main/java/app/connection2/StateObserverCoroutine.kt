/*
 * Saves each settings value it is given through the view model's setCachedCamoSettings.
 */
package app.connection2

import app.camo.CamoSettings

suspend fun StateObserverCoroutine(viewModel: CamoConnectionViewModel, it: CamoSettings) {
    viewModel.setCachedCamoSettings.saveSettings(it)
}
