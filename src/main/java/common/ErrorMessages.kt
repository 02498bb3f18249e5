package common

/**
 * The throwable's message, or its class name when it carries none, so logs never show "null".
 */
val Throwable.errorMessage: String
    get() = message ?: javaClass.name
