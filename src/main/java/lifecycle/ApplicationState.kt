package lifecycle

import android.app.Application

/**
 * The Application that screens start their activities from; SessionStore hands it on as its
 * navigator.
 */
class ApplicationState(val context: Application)
