package app.camera.pipeline

/**
 * Carries a failure reported to a callback out of it unchecked; the original is the cause.
 */
class WrappedException(cause: Throwable) : RuntimeException(cause)
