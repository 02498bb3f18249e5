package lifecycle

import android.app.Application

/**
 * The application whose context screens are started from.
 */
class ApplicationState(val context: Application)
