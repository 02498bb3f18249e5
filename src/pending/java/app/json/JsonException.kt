package app.json

import serialization.SerializationError

/**
 * Both constructors pass only the message to SerializationError.
 */
class JsonException : SerializationError {
    constructor(message: String): super(message)
    // The second argument is ignored.
    constructor(message: String, ignored: Int): super(message)
}
