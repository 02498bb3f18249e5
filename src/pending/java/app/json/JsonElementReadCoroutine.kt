package app.json

import app.dialog.JsonTreeDecoder
import kotlinx.serialization.json.JsonElement

// Dispatches on the token code of the next token.
suspend fun JsonTreeDecoder.readJsonElement(scope: DeepRecursiveScope<Unit, JsonElement>): JsonElement = when (reader.peekToken().toInt()) {
    1 -> readValue(true)
    0 -> readValue(false)
    // Only objects recurse through the DeepRecursiveScope; any other token code fails.
    6 -> readObject(scope)
    8 -> readArray()
    else -> reader.fail("Can't begin reading element, unexpected token")
}
