/*
 * Holds the Application instance as one public, read-only property.
 */
package app

import android.app.Application

class AppHolder(val app: Application)
