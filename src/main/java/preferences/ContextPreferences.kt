package preferences

import android.content.Context

// Gives the view model the app's storage locations through its Context.
class ContextPreferences(val context: Context)
