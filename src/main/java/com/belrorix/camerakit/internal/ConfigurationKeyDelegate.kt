/*
 * Holds a configuration value's type and default plus a settable name, and treats two delegates as
 * equal only when all three match, with hashCode built from the same fields.
 */
package com.belrorix.camerakit.internal

internal class ConfigurationKeyDelegate(
    val valueType: Class<*>?,
    val defaultValue: kotlin.Any
) {
  /**
   * Starts as null and can be set later; because equals and hashCode read it, setting it changes
   * both results.
   */
  var name: String? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ConfigurationKeyDelegate

    if (defaultValue != other.defaultValue) return false
    if (valueType != other.valueType) return false
    if (name != other.name) return false

    return true
  }

  override fun hashCode(): Int {
    var result = defaultValue.hashCode()
    result = 31 * result + (valueType?.hashCode() ?: 0)
    result = 31 * result + (name?.hashCode() ?: 0)
    return result
  }

}
