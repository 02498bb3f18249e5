/*
 * Groups a Context and a LegalSourceProvider as two public properties, nothing more.
 */
package app.camo.connection

import android.content.Context

class LegalSourceHolder(
    val context: Context,
    val getLegalSource: LegalSourceProvider
)
