/*
 * Carries one Android Context as a read-only property, with no behavior of its own.
 */
package app.camera.devices

import android.content.Context

class ContextHolder(
    val context: Context,
)
