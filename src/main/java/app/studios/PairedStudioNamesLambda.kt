/*
 * View model exposing the loader that the sheet reads paired studios from.
 */
package app.studios

import app.connection2.ConnectionUiEvent
import app.ui2.BaseViewModel
import app.camo.connection.PairedStudioAuthLoader

class PairedStudioNamesLambda(val getPairedStudioNames: PairedStudioAuthLoader) : BaseViewModel<ConnectionUiEvent>()
