/*
 * A tracer whose methods do nothing. startSection always returns -1, and every method carries the
 * TraceMethod annotation.
 */
package com.belrorix.camerakit.support.media.recording.internal

import com.belrorix.tracing.annotation.TraceMethod

class NoOpTracer {
    @TraceMethod
    fun startSection(label: String): Int = -1

    @TraceMethod
    fun recordCount(label: String, count: Int) {

    }

    @TraceMethod
    fun endSection(label: String) {
    }

    @TraceMethod
    fun logEvent(message: String) {

    }
}
