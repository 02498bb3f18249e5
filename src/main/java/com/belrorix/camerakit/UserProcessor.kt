/*
 * Declares a processor contract that takes in user details. connectInput links an Input, and
 * Input.subscribeTo takes a Consumer of User and returns a Closeable. User and its avatar holder
 * are value classes compared field by field, so equal data always gives equal hashes.
 */
package com.belrorix.camerakit

import com.belrorix.camerakit.common.Consumer
import java.io.Closeable
import java.util.Date

interface UserProcessor : Processor {

    /**
     * [Input] provides user-specific information to a [Processor].
     */
    interface Input {
        /**
         * The returned Closeable is the only handle the signature offers for ending this
         * subscription.
         */
        fun subscribeTo(consumer: Consumer<User>): Closeable

        /**
         * Holds information about a user.
         *
         * @param [bitmoji] data of a Bitmoji avatar associated with a user.
         */
        class User(
            val displayName: String? = null,
            val birthDate: Date? = null,
            val bitmoji: Bitmoji? = null
        ) {

            /**
             * Equality needs the exact same runtime class, so a subclass instance never equals a
             * User. All three nullable fields must match, and two nulls count as equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != javaClass) return false

                other as User

                if (displayName != other.displayName) return false
                if (birthDate != other.birthDate) return false
                if (bitmoji != other.bitmoji) return false

                return true
            }

            /**
             * The fold matches the fields used by equals, and a null field adds 0, so User() with
             * every field null hashes to 0.
             */
            override fun hashCode(): Int {
                var result = displayName?.hashCode() ?: 0
                result = 31 * result + (birthDate?.hashCode() ?: 0)
                result = 31 * result + (bitmoji?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String =
                "User(displayName=$displayName, birthDate=$birthDate, bitmoji=$bitmoji)"
        }

        /**
         * Holds information about a Bitmoji avatar.
         */
        class Bitmoji(val avatarId: String) {

            /**
             * Equality rests on avatarId alone, so two instances with the same id are
             * interchangeable in sets and maps.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != javaClass) return false

                other as Bitmoji

                return avatarId == other.avatarId
            }

            override fun hashCode(): Int = avatarId.hashCode()

            override fun toString(): String = "Bitmoji(avatarId=$avatarId)"
        }
    }

    fun connectInput(input: Input): Closeable
}
