/*
 * Holds one phone model name, matched exactly against Build.MODEL.
 */
package app.camo

data class BlackListedDevice (
    val model: String
)
