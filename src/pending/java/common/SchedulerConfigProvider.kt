/*
 * apply returns its input unchanged, and c and d do nothing. get builds an N1.b_2 from a j4.a_2
 * and a map holding one N1.c_2 per F1.d_2 priority. The companion wraps bytes from hex or UTF-8
 * text in y5.k_2.
 */
package common

import android.graphics.Bitmap
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class SchedulerConfigProvider : o.a_2, K1.b_2, q1.n_2 {

    override fun apply(input: Any?): Any? {
        return input
    }

    override fun c(bitmap: Bitmap, pool: k1.a_2) {}

    override fun d() {}

    override fun get(): Any {
        val clock = j4.a_2()
        val configs = HashMap<F1.d_2, N1.c_2>()
        val defaultPriority = F1.d_2.DEFAULT
        val noFlags = Collections.emptySet<N1.e_2>()
        if (noFlags == null) {
            throw NullPointerException("Null flags")
        }
        // Each entry takes two longs and a flag set. DEFAULT gets 30000 and 86400000 with no
        // flags, HIGHEST gets 1000 and 86400000, and VERY_LOW gets 86400000 twice with
        // NETWORK_UNMETERED and DEVICE_IDLE.
        configs[defaultPriority] = N1.c_2(30000L, 86400000L, noFlags)
        val highestPriority = F1.d_2.HIGHEST
        if (noFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[highestPriority] = N1.c_2(1000L, 86400000L, noFlags)
        val veryLowPriority = F1.d_2.VERY_LOW
        if (noFlags == null) {
            throw NullPointerException("Null flags")
        }
        val veryLowFlags = Collections.unmodifiableSet(
            HashSet(Arrays.asList(N1.e_2.NETWORK_UNMETERED, N1.e_2.DEVICE_IDLE))
        )
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[veryLowPriority] = N1.c_2(86400000L, 86400000L, veryLowFlags)
        // Throws if F1.d_2 declares any priority beyond the three keys put in the map.
        if (configs.keys.size < F1.d_2.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return N1.b_2(clock, configs)
    }

    companion object {

        @JvmStatic
        fun decodeHex(hex: String): y5.k_2 {
            // Each byte takes two characters, so an odd length throws; an empty string gives an
            // empty array.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val size = hex.length / 2
            val bytes = ByteArray(size)
            for (index in 0 until size) {
                val charIndex = index * 2
                // The even-index character's z5.b_2.a value fills the high four bits, and the next
                // character's value is added below it; for example, values 1 and 15 give 31.
                val high = z5.b_2.a(hex[charIndex]) shl 4
                bytes[index] = (z5.b_2.a(hex[charIndex + 1]) + high).toByte()
            }
            return y5.k_2(bytes)
        }

        @JvmStatic
        fun encodeUtf8(text: String): y5.k_2 {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = y5.k_2(bytes)
            // Caches the source text on the byte string.
            byteString.d = text
            return byteString
        }
    }
}
