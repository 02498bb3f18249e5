// The rest of NetworkUtils.kt: it joins the same NetworkUtilsKt facade once it compiles.
@file:JvmName("NetworkUtilsKt")
@file:JvmMultifileClass

package app.camo.helpers

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraDevice
import android.opengl.Matrix
import android.text.InputType
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.y
import app.camo.text.HtmlTextValue
import app.camo.text.LinkTextValue
import app.camo.text.TextValue
import app.camo.text.UrlClickSpan
import com.landenia.camo.R
import io.sentry.SentryLevel
import io.sentry.m1_2
import java.io.FileOutputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import l.M0_2
import m0.f_2
import t.V_2
import t.W_2
import y5.c_2
import y5.k_2
import y5.p_2
import y5.r_2
import y5.s_2
import y5.w_2
import y5.x_2

fun foldContext(contextIndex: A4.g, context: A4.i_2): A4.i_2 {
    // The identity check against A4.j_2.b returns contextIndex unchanged; any other context gets
    // context.m with contextIndex and a new A4.b_2(1).
    return if (context === A4.j_2.b) contextIndex
    else {
        val hashNumber =
                context.m(
                        contextIndex,
                        A4.b_2(1)
                )
        hashNumber
    }
}

/**
 * Stores uuid as the view's tag under the R.id.visibilityTracker key; a null uuid is stored as
 * null.
 */
fun View.tagView(uuid: y?) = setTag(R.id.visibilityTracker, uuid)

/**
 * A null textValue clears the text. Only HtmlTextValue and LinkTextValue get link handling: each
 * URLSpan in the text is replaced by a UrlClickSpan for the same url and range.
 */
fun TextView.setLinkedText(textValue: TextValue?) {
    val statusCode =
            if (textValue != null) {
                val context = context
                val char = textValue.toCharSequence(context)
                char
            } else {
                val char: CharSequence? = null
                char
            }
    text = statusCode
    val operatingRange = textValue
    if (operatingRange !is HtmlTextValue && operatingRange !is LinkTextValue) return
    movementMethod = LinkMovementMethod.getInstance()
    val color = context.getColor(R.color.link_color)
    setLinkTextColor(color)
    // The SpannableString copies the spans of the text just set, so the URLSpans produced by
    // toCharSequence can be found and swapped.
    val resultFileUrl = SpannableString(text)
    val spans =
            resultFileUrl.getSpans(
                    0,
                    resultFileUrl.length,
                    URLSpan::class.java
            )
    // getSpans returned an array, so removing spans inside this loop does not affect which spans
    // are visited.
    val iterator = spans.iterator()
    while (iterator.hasNext()) {
        val span = iterator.next()
        val score = span.url
        val b = UrlClickSpan(score)
        val scoringResults = resultFileUrl.getSpanStart(span)
        val prefix = resultFileUrl.getSpanEnd(span)
        // The new span covers the same range and replaces the original URLSpan.
        resultFileUrl.removeSpan(span)
        resultFileUrl.setSpan(b, scoringResults, prefix, 0)
    }
    // The text must be set again, because the changes were made to a copy and not to the text the
    // view holds.
    text = resultFileUrl
}

fun Socket.createSink(): c_2 {
    val instance = p_2.a
    val operator = x_2(this)
    val shortFormatOutputStream = getOutputStream()
    // The socket's output stream is wrapped in c_2 together with x_2 of the same socket, and that
    // result is wrapped again with the x_2 as first argument.
    val timeout = c_2(shortFormatOutputStream, operator)
    val combinedSink = c_2(operator, timeout)
    return combinedSink
}

fun Socket.createSource(): y5.d_2 {
    val logRegistry = p_2.a
    val multipartBody = x_2(this)
    val outputFileStream = getInputStream()
    // Mirrors createSink, using the socket's input stream and y5.d_2 in place of c_2.
    val timeout = y5.d_2(outputFileStream, multipartBody)
    val result = y5.d_2(multipartBody, timeout)
    return result
}

/**
 * Returns true only when the error has a cause and its message contains "getsockname failed",
 * matched case-sensitively; a null message gives false.
 */
fun isSocketNameFailure(e: AssertionError): Boolean {
    val joystick = p_2.a
    val movementUnit = e.cause
    if (movementUnit != null) {
        val mode = e.message
        if (mode != null && mode.contains("getsockname failed", false)) return true
    }
    return false
}

fun y5.y.toRealSource(): s_2 = s_2(this)

fun w_2.toRealSink(): r_2 = r_2(this)

fun EditText.hasInputType(): Boolean = inputType != InputType.TYPE_NULL

// Copies only the entries whose key and value are both non-null.
fun Map<*, *>?.toConcurrentMap(): ConcurrentHashMap<Any, Any>? {
    // A null receiver gives null and not an empty map. ConcurrentHashMap rejects null keys and
    // values, so the loop below skips those entries.
    if (this == null) return null
    val concurrentMap = ConcurrentHashMap<Any, Any>()
    for (entry in entries) {
        val entryKey = entry.key
        val entryValue = entry.value
        if (entryKey != null && entryValue != null) {
            concurrentMap.put(entryKey, entryValue)
        }
    }
    return concurrentMap
}

// Public key pin: "sha256/" followed by the base64 of the SHA-256 of the encoded public key.
fun X509Certificate.computePin(): String {
    val builder = StringBuilder("sha256/")
    val empty = k_2.e
    val encoded = publicKey.encoded
    val size = encoded.size
    E.h.l(encoded.size.toLong(), 0L, size.toLong())
    val data = y4.f_2.k0(size, encoded)
    val keyBytes = k_2(data)
    val digester = MessageDigest.getInstance("SHA-256")
    // Only the first keyBytes.a() bytes of data are hashed.
    digester.update(data, 0, keyBytes.a())
    val digest = digester.digest()
    k_2(digest)
    val map = y5.a_2.a
    // Each started group of 3 bytes becomes 4 characters. For the 32-byte SHA-256 digest, (32 + 2)
    // / 3 * 4 = 44.
    val out = ByteArray((digest.size + 2) / 3 * 4)
    // For 32 bytes, end = 32 - 2 = 30, so the loop handles 10 full groups and the 2-byte branch
    // below adds one '='.
    val end = digest.size - digest.size % 3
    var index = 0
    var outIndex = 0
    // Base64 encoding, three input bytes to four output characters
    while (index < end) {
        val b0 = digest[index].toInt()
        val b1 = digest[index + 1].toInt()
        val b2 = digest[index + 2].toInt()
        index += 3
        // The and 0xff undoes the sign extension of toInt for negative bytes, so each shift sees
        // only the 8 bits of the byte.
        out[outIndex] = map[(b0 and 0xff) shr 2]
        out[outIndex + 1] = map[((b0 and 3) shl 4) or ((b1 and 0xff) shr 4)]
        out[outIndex + 2] = map[((b1 and 0xf) shl 2) or ((b2 and 0xff) shr 6)]
        out[outIndex + 3] = map[b2 and 0x3f]
        outIndex += 4
    }
    when (digest.size - end) {
        1 -> {
            val b0 = digest[index].toInt()
            out[outIndex] = map[(b0 and 0xff) shr 2]
            // With one byte left, its low 2 bits become the high bits of the second character, and
            // two '=' fill the group.
            out[outIndex + 1] = map[(b0 and 3) shl 4]
            out[outIndex + 2] = '='.code.toByte()
            out[outIndex + 3] = '='.code.toByte()
        }
        2 -> {
            val b0 = digest[index].toInt()
            val b1 = digest[index + 1].toInt()
            out[outIndex] = map[(b0 and 0xff) shr 2]
            out[outIndex + 1] = map[((b0 and 3) shl 4) or ((b1 and 0xff) shr 4)]
            out[outIndex + 2] = map[(b1 and 0xf) shl 2]
            out[outIndex + 3] = '='.code.toByte()
        }
    }
    return builder.append(String(out, Charsets.UTF_8)).toString()
}

fun logWarning(tag: String?, message: String): Int {
    // Each of these log helpers first records the message through captureLogcat, then writes to
    // Logcat and passes on the Log return value where there is one.
    captureLogcat(tag, SentryLevel.WARNING, message, null as Throwable?)
    return Log.w(tag, message)
}

fun logError(tag: String?, message: String): Int {
    captureLogcat(tag, SentryLevel.ERROR, message, null as Throwable?)
    return Log.e(tag, message)
}

fun logErrorWithThrowable(tag: String?, message: String, throwable: Throwable?): Int {
    captureLogcat(tag, SentryLevel.ERROR, message, throwable)
    return Log.e(tag, message, throwable)
}

fun logWarningWithThrowable(tag: String?, message: String, e: Throwable?) {
    captureLogcat(tag, SentryLevel.WARNING, message, e)
    Log.w(tag, message, e)
}

/**
 * The wtf call is recorded at SentryLevel.ERROR, because this code passes no separate fatal level.
 */
fun logWtfWithThrowable(tag: String?, message: String, throwable: Throwable?) {
    captureLogcat(tag, SentryLevel.ERROR, message, throwable)
    Log.wtf(tag, message, throwable)
}

/**
 * Sets fields h, e and j to the fixed "Logcat" string, the message and the level. The tag and the
 * throwable's message are added through c(value, key), and the object is handed to m1_2.c().f.
 * Only the throwable's message is kept, not its stack, and a throwable with a null message adds
 * nothing.
 */
fun captureLogcat(tag: String?, levelEnum: SentryLevel, message: String?, t: Throwable?) {
    val tempBreadcrumb = io.sentry.d_2()
    tempBreadcrumb.h = "Logcat"
    tempBreadcrumb.e = message
    tempBreadcrumb.j = levelEnum
    if (tag != null) {
        tempBreadcrumb.c(tag, "tag")
    }
    if (t != null && t.message != null) {
        tempBreadcrumb.c(t.message, "throwable")
    }
    m1_2.c().f(tempBreadcrumb)
}

fun combineStateCallbacks(
        stateCallbacks: ArrayList<CameraDevice.StateCallback>
): CameraDevice.StateCallback {
    // An empty list gives a new W_2, a single callback is returned itself with no wrapper, and two
    // or more are passed as the list to V_2.
    val item =
            if (stateCallbacks.isEmpty()) {
                val result = W_2()
                result
            } else {
                val size = stateCallbacks.size
                val instance =
                        if (size == 1) {
                            val itemArg = 0
                            val pool = stateCallbacks[itemArg]
                            pool
                        } else {
                            val combined = V_2(stateCallbacks)
                            combined
                        }
                instance
            }
    return item
}

// Short texts are written at once; long ones are encoded in chunks of 8192 chars.
fun FileOutputStream.writeText(text: String, charset: Charset) {
    // Below 16384 characters the whole string is encoded in one toByteArray call.
    if (text.length < 16384) {
        val bytes = text.toByteArray(charset)
        write(bytes)
        return
    }
    val action = CodingErrorAction.REPLACE
    val encoder = charset.newEncoder().onMalformedInput(action).onUnmappableCharacter(action)
    val charBuffer = CharBuffer.allocate(8192)
    // The byte buffer holds the worst case for a full char chunk. For UTF-8, maxBytesPerChar is
    // 3.0, so it gets 8192 * 3 = 24576 bytes.
    val byteBuffer = ByteBuffer.allocate(8192 * ceil(encoder.maxBytesPerChar()).toInt())
    var leftover = 0
    var currentOffset = 0
    while (currentOffset < text.length) {
        // Slot 0 may hold a char carried over from the last chunk, so that many fewer chars are
        // copied in after it.
        val copyLength = Math.min(8192 - leftover, text.length - currentOffset)
        val endOffset = currentOffset + copyLength
        text.toCharArray(charBuffer.array(), leftover, currentOffset, endOffset)
        charBuffer.limit(copyLength + leftover)
        // Assumes a char is carried over; the else branch below sets this back to 0 when the
        // encoder used up the whole buffer.
        leftover = 1
        // endOfInput is true only for the last chunk. check throws IllegalStateException if the
        // encoder reports overflow or an error, but with REPLACE and the sized buffer it should
        // only underflow.
        check(encoder.encode(charBuffer, byteBuffer, endOffset == text.length).isUnderflow)
        write(byteBuffer.array(), 0, byteBuffer.position())
        // keep an unencoded trailing char (e.g. half of a surrogate pair) for the next chunk
        if (charBuffer.position() != charBuffer.limit()) {
            // get() reads the first unconsumed char; the absolute put moves it to slot 0, where
            // the next copy starts after it.
            charBuffer.put(0, charBuffer.get())
        } else {
            leftover = 0
        }
        // clear resets position and limit but keeps the contents, so the char moved to slot 0
        // survives.
        charBuffer.clear()
        byteBuffer.clear()
        currentOffset = endOffset
    }
}

fun logFine(event: n5.a_2, tag: n5.c_2, message: String) {
    val objectRef = n5.d_2.i
    // The message is left-justified and padded to 22 characters, so the ": " and event.a line up
    // across lines.
    val msg = tag.b + " " + String.format("%-22s", *arrayOf<Any?>(message)) + ": " + event.a
    objectRef.fine(msg)
}

// Formats a duration in nanoseconds, rounded to s, ms or µs, right-aligned in six columns.
fun formatDuration(nanos: Long): String {
    // Adds half a unit before the division truncates, and subtracts it for negatives, because
    // Kotlin division truncates toward zero. For example, 1234567 ns gives (1234567 + 500000) /
    // 1000000 = 1 ms, and -1500 ns gives -2 µs. The bounds at 999500 switch units once rounding
    // would reach 1000.
    val formatted =
            when {
                nanos <= -999500000L -> "${(nanos - 500000000) / 1000000000} s "
                nanos <= -999500L -> "${(nanos - 500000) / 1000000} ms"
                nanos <= 0L -> "${(nanos - 500) / 1000} \u00b5s"
                nanos < 999500L -> "${(nanos + 500) / 1000} \u00b5s"
                nanos < 999500000L -> "${(nanos + 500000) / 1000000} ms"
                else -> "${(nanos + 500000000) / 1000000000} s "
            }
    return String.format("%6s", *arrayOf<Any?>(formatted))
}

fun getDrawable(context: Context, resId: Int): Drawable? {
    return M0_2.b().c(context, resId)
}

fun permitsRequestBody(method: String): Boolean {
    // The comparison is case-sensitive, so "get" or "head" return true.
    return method != "GET" && method != "HEAD"
}

// Adds an empty animator as long as the longest one so the set lasts for the whole run.
fun playTogether(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
    var totalDuration = 0L
    for (i in 0 until animators.size) {
        val animator = animators[i]
        val startDelay = animator.startDelay
        // Each animator counts for its start delay plus its duration. A 300 ms animator with a 100
        // ms delay and a 350 ms one with no delay give 400 ms.
        totalDuration = Math.max(totalDuration, animator.duration + startDelay)
    }
    val placeholder: Animator = ValueAnimator.ofInt(0, 0)
    placeholder.duration = totalDuration
    // This inserts into the caller's list, so the list is one longer afterwards; with an empty
    // list the placeholder lasts 0 ms.
    animators.add(0, placeholder)
    animatorSet.playTogether(animators)
}

fun rotateAroundCenter(matrix: FloatArray, degrees: Float) {
    // The calls post-multiply the 4x4 matrix in place, so points are moved first by the last
    // translate: the unit square's center goes to the origin, is turned about the z axis, and is
    // moved back.
    Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f)
    Matrix.rotateM(matrix, 0, degrees, 0.0f, 0.0f, 1.0f)
    Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f)
}

fun flipVertically(matrix: FloatArray) {
    // Uses the same pattern as rotateAroundCenter with a -1 y scale, which maps y to 1 - y and
    // leaves x unchanged.
    Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f)
    Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f)
    Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f)
}

fun interleave(a: String, b: String): String {
    val difference = a.length - b.length
    // a must be as long as b or exactly one char longer; any other difference throws.
    if (difference < 0 || difference > 1) throw IllegalArgumentException("Invalid input received")
    val builder = StringBuilder(a.length + b.length)
    // Alternates chars starting with a, so "ace" and "bd" give "abcde"; the last char of a has no
    // partner when a is longer.
    for (index in 0 until a.length) {
        builder.append(a[index])
        if (b.length > index) {
            builder.append(b[index])
        }
    }
    return builder.toString()
}

// Splits path data at each command letter (not counting exponent markers) and parses its numbers.
fun parsePathData(paramString: String): Array<f_2> {
    val list = ArrayList<f_2>()
    var start = 0
    var end = 1
    while (end < paramString.length) {
        while (end < paramString.length) {
            val c = paramString[end]
            // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z' inclusive,
            // and the second product does the same for lowercase.
            if (((c.code - 'Z'.code) * (c.code - 'A'.code) <= 0 || (c.code - 'z'.code) * (c.code - 'a'.code) <= 0) &&
                    c != 'e' && c != 'E') {
                break
            }
            end++
        }
        // trim with it <= ' ' strips spaces and control characters at both ends.
        val value = paramString.substring(start, end).trim { it <= ' ' }
        if (value.isNotEmpty()) {
            val nodeValues: FloatArray =
                    if (value[0] != 'z' && value[0] != 'Z') {
                        try {
                            // Sized to the segment length, which no count of numbers in the
                            // segment can exceed; copyFloats trims it later.
                            val results = FloatArray(value.length)
                            val length = value.length
                            var count = 0
                            // Starts at 1 to skip the command letter.
                            var startPosition = 1
                            while (startPosition < length) {
                                var isPrevExp = false
                                var secondDot = false
                                var endFlag = false
                                var explicitEnd = false
                                var endPosition = startPosition
                                while (endPosition < value.length) {
                                    when (value[endPosition]) {
                                        ' ' -> {
                                            isPrevExp = false
                                            endFlag = true
                                        }
                                        'E', 'e' -> isPrevExp = true
                                        ',' -> {
                                            isPrevExp = false
                                            endFlag = true
                                        }
                                        '-' -> {
                                            // a minus sign starts a new number unless it follows an exponent
                                            if (endPosition != startPosition && !isPrevExp) {
                                                endFlag = true
                                                explicitEnd = true
                                            }
                                            isPrevExp = false
                                        }
                                        '.' -> {
                                            // a second dot starts a new number
                                            if (!secondDot) {
                                                secondDot = true
                                            } else {
                                                endFlag = true
                                                explicitEnd = true
                                            }
                                            isPrevExp = false
                                        }
                                        else -> isPrevExp = false
                                    }
                                    if (endFlag) break
                                    endPosition++
                                }
                                if (startPosition < endPosition) {
                                    results[count] = value.substring(startPosition, endPosition).toFloat()
                                    count++
                                }
                                // A '-' or second '.' begins the next number, so parsing restarts
                                // on it; a space or comma is skipped. For example, "M10-5.5.5"
                                // gives 10, -5.5 and 0.5.
                                startPosition = if (explicitEnd) endPosition else endPosition + 1
                            }
                            copyFloats(results, count)
                        } catch (badFloat: NumberFormatException) {
                            // The parse error is rethrown with the segment that failed.
                            throw RuntimeException("error in parsing \"$value\"", badFloat)
                        }
                    } else {
                        FloatArray(0)
                    }
            list.add(f_2(value[0], nodeValues))
        }
        start = end
        end++
    }
    // Catches a final one-letter command that the loop never reaches. For example, "M1 2z" leaves
    // start on 'z' with end at the length, so a Z node is added with no numbers; "z" alone is
    // handled here too.
    if (end - start == 1 && start < paramString.length) {
        list.add(f_2(paramString[start], FloatArray(0)))
    }
    return list.toTypedArray()
}

fun minusKey(element: A4.g, key: A4.h): A4.i_2 {
    // Compares element.key to key with equals.
    return if (element.key == key) A4.j_2.b else element
}

fun copyFloats(original: FloatArray, newLength: Int): FloatArray {
    if (newLength >= 0) {
        val length = original.size
        if (length < 0) throw ArrayIndexOutOfBoundsException()
        // A newLength larger than the source pads the copy with zeros, and a smaller one truncates
        // it.
        val copy = FloatArray(newLength)
        System.arraycopy(original, 0, copy, 0, Math.min(newLength, length))
        return copy
    } else {
        throw IllegalArgumentException()
    }
}

fun copyPathNodes(source: Array<f_2>): Array<f_2> {
    // Builds a new array of the same size, making each element with the f_2 constructor from the
    // matching source element.
    val pathNodes = Array(source.size) { f_2(source[it]) }
    return pathNodes
}

// CMAC doubling: shifts the block left by one bit and folds the carry back in with 0x87.
fun doubleBlock(value: ByteArray): ByteArray {
    // Only 16-byte blocks are accepted.
    if (value.size != 16) throw IllegalArgumentException("value must be a block.")
    val source = ByteArray(16)
    for (i in 0 until 16) {
        val shifted = ((value[i].toInt() shl 1) and 0xfe).toByte()
        source[i] = shifted
        if (i < 15) {
            // Each byte except the last takes the top bit of the next byte as its new low bit.
            source[i] = (((value[i + 1].toInt() shr 7) and 1).toByte().toInt() or shifted.toInt()).toByte()
        }
    }
    val lastByte = source[15]
    // value[0] is sign-extended by toInt, so shr 7 gives -1 when its top bit is set and 0
    // otherwise. The mask then yields 0x87 or 0 for the xor.
    source[15] = (((value[0].toInt() shr 7) and 0x87).toByte().toInt() xor lastByte.toInt()).toByte()
    return source
}
