package app.json

import kotlinx.serialization.SerializationException as SerializationError

/**
 * Both constructors pass only the message to SerializationError.
 */
class JsonException : SerializationError {
    constructor(message: String): super(message)
    // The second argument is ignored.
    constructor(message: String, ignored: Int): super(message)
}
