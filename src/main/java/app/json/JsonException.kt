package app.json

import kotlinx.serialization.SerializationException

/**
 * Both constructors pass only the message to SerializationException.
 */
class JsonException : SerializationException {
    constructor(message: String): super(message)
    // The second argument is ignored.
    constructor(message: String, ignored: Int): super(message)
}
