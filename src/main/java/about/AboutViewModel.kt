package about

import app.connection2.ConnectionUiEvent
import app.ui2.BaseViewModel

/**
 * The about screen's view model. The module resolves the version and camera info providers before
 * building it but hands neither over, so it is built with no arguments.
 */
class AboutViewModel : BaseViewModel<ConnectionUiEvent>()
