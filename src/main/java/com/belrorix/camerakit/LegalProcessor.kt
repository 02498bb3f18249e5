/*
 * Declares a processor that connects an Input and reports one of three Results: Missing, Dismissed
 * or Accepted. Results arrive either as a stream through observe or for a single wait through
 * waitFor, governed by a RequestUpdate policy. Every subscription is a Closeable.
 */
package com.belrorix.camerakit

import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

interface LegalProcessor : Processor {

    fun connectInput(input: Input): Closeable

    fun observe(consumer: Consumer<Input.Result>): Closeable

    fun waitFor(requestUpdate: Input.RequestUpdate, consumer: Consumer<Input.Result>)

    interface Input {

        enum class RequestUpdate {
            NEVER, ALWAYS, WHEN_DISMISSED_OR_MISSING
        }

        sealed class Result {
            object Missing : Result() {
                override fun toString() = "Missing"
            }

            object Dismissed : Result() {
                override fun toString() = "Dismissed"
            }

            object Accepted : Result() {
                override fun toString() = "Accepted"
            }
        }

        // Prompts are value objects, equal only when both id and message match. The same id with
        // reworded text counts as a different prompt.
        class Prompt(val id: String, val message: String) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as Prompt
                if (id != other.id) return false
                if (message != other.message) return false
                return true
            }

            /**
             * Multiplies id.hashCode() by 31 and adds message.hashCode(), using the same two
             * fields that equals compares.
             */
            override fun hashCode(): Int {
                val result = id.hashCode() * 31
                return message.hashCode() + result
            }

            override fun toString(): String = "Prompt(id='$id', message='$message')"
        }

        fun subscribeTo(
            prompt: Prompt,
            requestUpdate: RequestUpdate,
            consumer: Consumer<Result>
        ): Closeable
    }
}
