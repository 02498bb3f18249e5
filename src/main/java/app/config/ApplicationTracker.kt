package app.config

import android.app.Application

/**
 * Holds the Application for the view model; the module builds it from the scope's Application
 * binding.
 */
class ApplicationTracker(val application: Application)
