package wifi

import android.app.Application

/**
 * Holds the Application for the Wi-Fi definitions; the module builds it from the scope's
 * Application binding.
 */
class WifiStateTracker(val application: Application)
