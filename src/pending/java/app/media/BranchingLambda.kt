/*
 * Packs many unrelated zero-argument actions into one class. The payload is stored untyped and
 * invoke casts it according to the integer tag, so a tag paired with the wrong payload type fails
 * with ClassCastException only when invoked. Results range from Unit and strings to serial
 * descriptors, lists and a MediaFormat.
 */
package app.media

import android.media.MediaFormat
import app.host.ViewModelHost
import app.panel.ViewModelPanel
import app.screen.ViewModelScreen
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.descriptors.SerialDescriptor

// Zero-argument function whose work is selected by its tag.
class BranchingLambda : Lambda<Any?>, () -> Any? {
    val tag: Int
    val payload: Any?

    constructor(lambda: Any?, tag: Int) : super(0) {
        this.tag = tag
        this.payload = lambda
    }

    /**
     * Wrapping a creator selects tag 11, so the creator's result is returned as a list.
     */
    constructor(creator: () -> Any?) : this(creator, 11) {
    }

    override fun invoke(): Any {
        when (this.tag) {
            0 -> {
                ((this.payload as A.B0_2).d as A.B0_2).S()
                return Unit
            }
            // Tags 1, 4 and 6 differ only in the owner type they cast to before passing its
            // viewModelStore and itself to y6.a_2.
            1 -> {
                val owner = this.payload as ViewModelHost
                val viewModelStore = owner.viewModelStore
                return y6.a_2(viewModelStore, owner)
            }
            2 -> {
                return "| put parameters on stack ${this.payload} "
            }
            3 -> {
                return androidx.lifecycle.Q_2.g(this.payload as androidx.lifecycle.a0_2)
            }
            4 -> {
                val owner = this.payload as ViewModelScreen
                val viewModelStore = owner.viewModelStore
                return y6.a_2(viewModelStore, owner)
            }
            5 -> {
                val descriptors = arrayOf<SerialDescriptor>()
                val serializer = this.payload as c5.c_2
                val descriptor = A.f_2.f("kotlinx.serialization.Polymorphic", e5.c_2.e, descriptors, S.f_2(serializer, 3))
                return e5.b_2(descriptor, serializer.a)
            }
            6 -> {
                val owner = this.payload as ViewModelPanel
                val viewModelStore = owner.viewModelStore
                return y6.a_2(viewModelStore, owner)
            }
            7 -> {
                val descriptor = this.payload as e5.g
                return g5.P_2.e(descriptor, descriptor.j)
            }
            8 -> {
                val descriptors = arrayOf<SerialDescriptor>()
                return A.f_2.f("kotlin.Unit", e5.j_2.h, descriptors, S.f_2(this.payload as g5.O_2, 5))
            }
            9 -> {
                // Tag 9 builds a video MediaFormat from the encoder's config. The mime type, width
                // and height go to createVideoFormat, then the frame rate and bitrate are set and
                // the key-frame interval is fixed at 6.
                val encoder = this.payload as io.sentry.android.replay.video.d_2
                val options = encoder.a
                val config = encoder.b
                var bitRate = config.e
                try {
                    val videoCapabilities = encoder.d.codecInfo.getCapabilitiesForType(config.f).videoCapabilities
                    // Range.clamp picks the nearest bound, so with a supported range of
                    // 100000..2000000 a requested 5000000 becomes 2000000.
                    if (!videoCapabilities.bitrateRange.contains(bitRate)) {
                        options.logger.i(io.sentry.F1_2.DEBUG, "Encoder doesn't support the provided bitRate: $bitRate, the value will be clamped to the closest one")
                        bitRate = videoCapabilities.bitrateRange.clamp(bitRate)
                    }
                } catch (e: Throwable) {
                    options.logger.r(io.sentry.F1_2.DEBUG, "Could not retrieve MediaCodec info", e)
                }
                val format = MediaFormat.createVideoFormat(config.f, config.b, config.c)
                format.setInteger("color-format", 2130708361)
                format.setInteger("bitrate", bitRate)
                format.setFloat("frame-rate", config.d)
                format.setInteger("i-frame-interval", 6)
                return format
            }
            10 -> return this.payload as List<Any>
            11 -> {
                // Only SSLPeerUnverifiedException from the creator becomes an empty list; any
                // other exception propagates to the caller.
                return try {
                    (this.payload as () -> Any?)() as List<Any>
                } catch (e2: SSLPeerUnverifiedException) {
                    emptyList<Any>()
                }
            }
            else -> {
                val handshake = (this.payload as o5.k_2).e!!
                val list = ArrayList<Any?>()
                for (it in handshake.a() as Iterable<Any?>) {
                    list.add(it as X509Certificate)
                }
                return list
            }
        }
    }
}
