/*
 * Carries one request's ids, optional target URL, payload, token, metadata and enabled flag, with
 * value equality that checks every field and compares the byte payload by content, matching
 * hashCode.
 */
package com.belrorix.camerakit.internal

internal class WebSocketRequest(
    val id: String,
    val lensId: String,
    val url: String?,
    val data: ByteArray?,
    val token: String?,
    val metadata: Map<String, Any>,
    val enabled: Boolean
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as WebSocketRequest

    if (id != other.id) return false
    if (lensId != other.lensId) return false
    if (url != other.url) return false
    if (metadata != other.metadata) return false
    // Array != compares references, so contentEquals is used; when this data is null, the check
    // passes only if the other data is null too.
    if (!(data?.contentEquals(other.data) ?: (other.data == null))) return false
    if (token != other.token) return false
    if (enabled != other.enabled) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + lensId.hashCode()
    result = 31 * result + (url?.hashCode() ?: 0)
    result = 31 * result + metadata.hashCode()
    result = 31 * result + (data?.contentHashCode() ?: 0)
    result = 31 * result + (token?.hashCode() ?: 0)
    result = 31 * result + enabled.hashCode()
    return result
  }

  override fun toString(): String {
    // Leaves out id, lensId and token and prints the payload only as its length, such as byte[3],
    // or byte[null] when data is absent.
    return "Request(url='$url', metadata=$metadata, data=byte[${data?.size}])"
  }
}
