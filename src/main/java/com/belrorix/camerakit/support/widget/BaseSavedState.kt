/*
 * Base for saved-state holders that write name-prefixed keys into their own Bundle.
 */
package com.belrorix.camerakit.support.widget

import android.os.Bundle

abstract class BaseSavedState(private val description: String) {

    val bundle = Bundle()

    fun String.prefixWithDescription() = "${description}_${this}"

    abstract fun writeToBundle(): Bundle
}
