/*
 * Pairs a brand and model with the resolutions accepted as exceptions for it.
 */
package app.camo

import android.util.Size

data class ExceptedDevice (
    val brand: String,
    val model: String,
    val resolutions: List<Size>
)
