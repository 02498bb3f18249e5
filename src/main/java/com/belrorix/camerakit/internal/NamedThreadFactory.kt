/*
 * Creates threads that all share the given name and daemon flag.
 */
package com.belrorix.camerakit.internal

import java.util.concurrent.ThreadFactory

internal fun namedThreadFactory(name: String, daemon: Boolean): ThreadFactory = ThreadFactory { runnable ->
    Thread(runnable, name).apply { isDaemon = daemon }
}
