/*
 * Implements several unrelated interfaces in one class. d creates an object and starts a daemon
 * thread named MlKitCleaner, a gives an EditTextPreference summary, and p supplies a concurrent
 * sorted map. Logging helpers gate messages through LogMessages.compare against level 4, and
 * static helpers encode protocol lists and detect the Dalvik VM.
 */
package app.camera.devices

import O2.t_2
import android.text.TextUtils
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.R
import k5.w_2
import util.LogMessages
import java.io.EOFException
import java.util.concurrent.ConcurrentSkipListMap

class LogHelper : R0.a_2, O2.c_2, com.google.gson.internal.k_2, f.b_2, w1.j_2 {

    override fun d(x0: t_2?): Any? {
        val cleaner = e3.a_2()
        val cleanup = H0.n_2(1)
        val queue = cleaner.a
        val references = cleaner.b
        references.add(e3.l_2(cleaner, queue, references, cleanup))
        // Daemon thread that processes the cleaner's reference queue.
        val thread = Thread(F.j_2(10, queue, references), "MlKitCleaner")
        thread.isDaemon = true
        thread.start()
        return cleaner
    }

    override fun a(x0: Preference?): CharSequence? {
        val edit = x0 as EditTextPreference
        // TextUtils.isEmpty is true for null as well as for empty text, so an unset preference
        // shows the library's not_set string instead of a blank summary.
        if (TextUtils.isEmpty(edit.text)) {
            return edit.b.getString(R.string.not_set)
        }
        return edit.text
    }

    override fun p(): Any {
        // With no comparator, the keys put in must be mutually Comparable. The map can be read and
        // written from several threads without external locking.
        return ConcurrentSkipListMap<Any, Any>()
    }

    fun debug(msg: String) {
        log(1, msg)
    }

    fun log(level: Int, msg: String) {
        if (LogMessages.compare(4, level) <= 0) {
        }
    }

    fun isLoggable(level: Int): Boolean {
        return LogMessages.compare(4, level) <= 0
    }

    fun logLazy(message: () -> String) {
        // The message lambda runs only when level 1 passes isLoggable, so building an expensive
        // string costs nothing otherwise.
        if (isLoggable(1)) {
            log(1, message())
        }
    }

    companion object {
        @JvmField
        var instance: LogHelper? = null

        @JvmField
        var fallbackInstance: LogHelper? = null

        /**
         * Writes each protocol name prefixed with its length.
         */
        @JvmStatic
        @Throws(EOFException::class)
        fun encodeProtocols(protocols: List<w_2>): ByteArray {
            val result = y5.h()
            for (protocol in toProtocolNames(protocols)) {
                result.Z(protocol.length)
                result.f0(protocol)
            }
            return result.D(result.c)
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            val vmName = System.getProperty("java.vm.name")
            // The property may be null, and Kotlin's == then yields false rather than throwing.
            return "Dalvik" == vmName
        }

        /**
         * Names of [protocols], leaving out HTTP/1.0.
         */
        @JvmStatic
        fun toProtocolNames(protocols: List<w_2>): List<String> {
            return protocols.filter { it != w_2.HTTP_1_0 }.map { it.b }
        }
    }
}
