/*
 * Accepts any number of arguments, nulls included, and returns Unit without doing anything with
 * them.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object NoOpLog {

    fun consume(vararg args: Any?) = Unit
}
