/*
 * Holds an Android Context as a public read-only property, with no other logic.
 */
package app.camo.connection

import android.content.Context

class AppContextHolder(val context: Context)
