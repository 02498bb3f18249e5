package psk

import org.bouncycastle.tls.TlsPSKIdentityManager

/**
 * Server side of TLS-PSK with the one key the studio's pairing QR code carries: every identity the
 * studio presents gets that key (its UTF-8 bytes), and no hint is sent.
 */
class StaticPskIdentity(private val psk: String) : TlsPSKIdentityManager {
    override fun getHint(): ByteArray? = null

    override fun getPSK(identity: ByteArray?): ByteArray = psk.toByteArray(Charsets.UTF_8)
}
