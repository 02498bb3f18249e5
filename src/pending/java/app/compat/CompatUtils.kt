/*
 * Combines an abstract versioned extender with a set of unrelated static helpers. They cover
 * TextView spacing and text direction, action-mode callback wrapping on API 26–27, a timed queue
 * take, and app contexts that follow this context's locale and ui mode. The rest are manifest
 * metadata reads with debug logging, random numbers over unsigned bounds, and camera crop
 * rectangles. Subclasses supply a version, a candidate choice and enable state. isVersionAtLeast
 * lazily creates the shared instance, a ModernExtender or a FallbackExtender when that class can't
 * load, and compares its major and minor numbers to a target. Apart from instance, the helpers
 * work only on their arguments and on DelayedNode's shared queue.
 */
package app.compat

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Rational
import android.view.ActionMode
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.camera.pipeline.StreamKey
import app.camera.settings.CameraSettingsSyncer
import app.camera.size.SizeValue
import app.config.ConfigCompat
import app.debug.ContextTags
import app.debug.DebugLog
import app.delegate.ImageInfo2
import app.delegate.SizeCandidate
import app.delegate.VersionExtender
import app.resolver.Completer
import app.resolver.ErrorReporter
import app.resolver.Outcome
import app.resolver.Resolver
import app.savedstate.ViewState
import app.search.StringSearchKt
import app.ui.CallbackWrapper
import app.ui.LocaleHelper
import app.ui.TextViewApi
import app.ui.TextViewInfo
import app.util.DelayedNode
import app.util.RegionMatchesKt
import io.sentry.F1_2
import io.sentry.ILogger
import io.sentry.android.core.y
import io.sentry.android.core.z_2
import io.sentry.config.a_2
import java.io.Closeable
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit
import k0.h
import kotlin.math.abs
import kotlin.random.Random
import util.Checks

/**
 * Implementations report the Version that isVersionAtLeast compares against; the other abstract
 * members are left to each subclass.
 */
abstract class CompatUtils : VersionExtender {

    abstract val version: Version

    abstract fun selectCandidate(
        formatCandidates: List<SizeCandidate>,
        sizeCandidate: SizeCandidate
    ): Int

    /**
     * Does nothing by default; subclasses may override it.
     */
    open fun onStateChanged(forceRefresh: Boolean) {
    }

    abstract fun updateState(enabled: Boolean)

    abstract val isEnabled: Boolean

    abstract val priority: Int

    abstract val isSupported: Boolean

    companion object {
        /**
         * Volatile so the double-checked creation in isVersionAtLeast makes a fully built extender
         * visible to other threads.
         */
        @Volatile
        var instance: CompatUtils? = null
        var windowClass: Class<*>? = null
        var windowClassChecked = false
        var sessionField: Field? = null
        var sessionFieldChecked = false
        var layoutField: Field? = null
        var layoutFieldChecked = false
        var metaField: Field? = null
        var metaFieldChecked = false

        /**
         * getFontMetricsInt(null) gives the font's natural line spacing, and the difference is
         * added as extra spacing with multiplier 1. With a natural 19 px and a target of 24, 5 px
         * is added; an equal target changes nothing.
         */
        fun setLineHeight(view: TextView, lineHeight: Int) {
            a_2.i(lineHeight)
            val fm = view.paint.getFontMetricsInt(null)
            if (lineHeight != fm) {
                view.setLineSpacing(
                    (lineHeight - fm).toFloat(),
                    1f
                )
            }
        }

        fun setTopPadding(view: TextView, topPadding: Int) {
            a_2.i(topPadding)
            // API 28 sets the first baseline distance directly; older versions emulate it by
            // changing the top padding.
            if (Build.VERSION.SDK_INT >= 28) {
                view.setFirstBaselineToTopHeight(topPadding)
                return
            }
            val fontMetricsInt = view.paint.fontMetricsInt
            // top and ascent are negative distances above the baseline, so topPadding + top places
            // the baseline topPadding below the view's top. A target of 30 with ascent -22 gives 8
            // px of padding; a target no larger than the font's own height leaves the padding
            // unchanged.
            val top = if (view.includeFontPadding) {
                fontMetricsInt.top
            } else {
                fontMetricsInt.ascent
            }
            if (topPadding > abs(top)) {
                view.setPadding(
                    view.paddingLeft,
                    topPadding + top,
                    view.paddingRight,
                    view.paddingBottom
                )
            }
        }

        fun setBottomPadding(view: TextView, bottomPadding: Int) {
            a_2.i(bottomPadding)
            val fontMetricsInt = view.paint.fontMetricsInt
            // bottom and descent are positive distances below the baseline. A target of 10 with
            // descent 6 gives a bottom padding of 4; a target no larger than the descent leaves
            // the padding unchanged.
            val bottom = if (view.includeFontPadding) {
                fontMetricsInt.bottom
            } else {
                fontMetricsInt.descent
            }
            if (bottomPadding > abs(bottom)) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    bottomPadding - bottom
                )
            }
        }

        fun wrapCallback(
            callback: ActionMode.Callback?,
            view: TextView?
        ): ActionMode.Callback? {
            val sdk = Build.VERSION.SDK_INT
            // Wraps only on API 26 and 27, and never wraps null or an existing wrapper, so
            // repeated calls keep a single layer.
            if (sdk >= 26 && sdk <= 27 && callback !is CallbackWrapper && callback != null) {
                return CallbackWrapper(callback, view)
            }
            return callback
        }

        /**
         * Returns the inner callback of a CallbackWrapper on API 26 and above, otherwise the
         * argument unchanged.
         */
        fun unwrapCallback(callback: ActionMode.Callback?): ActionMode.Callback? =
            if (callback is CallbackWrapper && Build.VERSION.SDK_INT >= 26) callback.wrappedCallback else callback

        fun ImageView.setImageDrawableId(drawableId: Int) {
            setImageDrawable(h.getDrawable(context, drawableId))
        }

        /**
         * Each branch, listed or not, builds a SizeValue from the same number: 480 gives
         * SizeValue(480), and 500 gives SizeValue(500).
         */
        fun sizeFor(value: Int): SizeValue = when (value) {
            120 -> SizeValue(120)
            160 -> SizeValue(160)
            240 -> SizeValue(240)
            320 -> SizeValue(320)
            480 -> SizeValue(480)
            640 -> SizeValue(640)
            960 -> SizeValue(960)
            1280 -> SizeValue(1280)
            1920 -> SizeValue(1920)
            2560 -> SizeValue(2560)
            2880 -> SizeValue(2880)
            else -> SizeValue(value)
        }

        /**
         * Removes and returns the first node after head once its timeoutAt has passed.
         * Condition.await expects the caller to hold the lock that condition belongs to. A null
         * return means nothing was taken and the caller should check again.
         */
        fun takeQueued(): DelayedNode? {
            var now = DelayedNode.head!!
            val delayed = now.next
            if (delayed == null) {
                val persistent = System.nanoTime()
                DelayedNode.condition.await(DelayedNode.idleTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                now = DelayedNode.head!!
                // head is read again after waking because nodes may be added during the wait. head
                // itself is returned only if the queue stayed empty for at least idleTimeoutNanos,
                // which sets it apart from both null and a due node.
                return if (now.next == null && System.nanoTime() - persistent >= DelayedNode.idleTimeoutNanos) {
                    DelayedNode.head
                } else null
            }
            val effectiveTriggerTime = delayed.timeoutAt
            val deadline = System.nanoTime()
            // A positive delay means the earliest node is not yet due. For example, timeoutAt
            // 5_000_000 ns ahead waits at most 5 ms, then returns null so the state is read again.
            val delay = effectiveTriggerTime - deadline
            if (delay > 0L) {
                DelayedNode.condition.await(delay, TimeUnit.NANOSECONDS)
                return null
            }
            // Unlinks the due node from the front and clears its next pointer so it no longer
            // points into the queue.
            DelayedNode.head!!.next = delayed.next
            delayed.next = null
            return delayed
        }

        /**
         * On API 28 and above the params come straight from the view. Below that they are built
         * from a copied paint, a direction heuristic and two values read through TextViewInfo.
         */
        fun createTextParams(textView: AppCompatTextView): StringSearchKt {
            if (Build.VERSION.SDK_INT >= 28) {
                return StringSearchKt(TextViewApi.getTextMetricsParams(textView))
            }
            val textPaint = TextPaint(textView.paint)
            var textDir: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
            val maxLines = TextViewInfo.getMaxLength(textView)
            val maxLength = TextViewInfo.getMinLength(textView)
            // Password fields always use left-to-right direction.
            if (textView.transformationMethod is PasswordTransformationMethod) {
                textDir = TextDirectionHeuristics.LTR
            } else if (Build.VERSION.SDK_INT >= 28 && (textView.inputType and 15) == 3) {
                val scripts = TextViewApi.getScriptSamples(
                    LocaleHelper.wrap(textView.textLocale)
                )
                val sample = scripts[0].codePointAt(0)
                val dir = Character.getDirectionality(sample)
                if (dir != Character.DIRECTIONALITY_RIGHT_TO_LEFT && dir != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    textDir = TextDirectionHeuristics.LTR
                } else {
                    textDir = TextDirectionHeuristics.RTL
                }
            } else {
                val isRtl = textView.layoutDirection == 1
                // textDirection values 2 to 7 are View's ANY_RTL, LTR, RTL, LOCALE,
                // FIRST_STRONG_LTR and FIRST_STRONG_RTL. Any other value uses first-strong, with a
                // fallback taken from layoutDirection, where 1 means RTL.
                when (textView.textDirection) {
                    2 -> textDir = TextDirectionHeuristics.ANYRTL_LTR
                    3 -> textDir = TextDirectionHeuristics.LTR
                    4 -> textDir = TextDirectionHeuristics.RTL
                    5 -> textDir = TextDirectionHeuristics.LOCALE
                    6 -> textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR
                    7 -> textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> textDir = if (isRtl) {
                        TextDirectionHeuristics.FIRSTSTRONG_RTL
                    } else {
                        TextDirectionHeuristics.FIRSTSTRONG_LTR
                    }
                }
            }
            return StringSearchKt(textPaint, textDir, maxLines, maxLength)
        }

        /**
         * Returns index + 1 for 0 through 13 and 0 for anything else: 13 gives 14, while 14 and -1
         * both give 0.
         */
        fun incrementOrZero(index: Int): Int = when (index) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> 6
            6 -> 7
            7 -> 8
            8 -> 9
            9 -> 10
            10 -> 11
            11 -> 12
            12 -> 13
            13 -> 14
            else -> 0
        }

        fun View.setTagFor(state: ViewState?) {
            setTag(R.id.view_state_holder_tag, state)
        }

        /**
         * Starts from the application context and derives a new one only where this context's ui
         * mode (API 34 and above) or locale tag (API 30 and above) differs. Otherwise the
         * application context itself is returned.
         */
        fun Context.getLocalizedAppContext(): Context {
            var appContext = applicationContext
            if (Build.VERSION.SDK_INT >= 34) {
                val uiMode = ConfigCompat.getUiMode(this)
                if (uiMode != ConfigCompat.getUiMode(appContext)) {
                    appContext = ConfigCompat.withUiMode(
                        appContext,
                        uiMode
                    )
                }
            }
            if (Build.VERSION.SDK_INT >= 30) {
                val localeTag = ContextTags.getLocaleTag(this)
                return if (localeTag != ContextTags.getLocaleTag(appContext)) {
                    ContextTags.withLocaleTag(appContext, localeTag)
                } else appContext
            }
            return appContext
        }

        /**
         * The logger check runs only when hub is null. The ApplicationInfo comes from one of two
         * lookups chosen by API level 33, and a null info yields null.
         */
        fun getAppMetaData(context: Context, logger: ILogger?, hub: z_2?): Bundle? {
            if (hub == null) {
                Checks.requireNonNull(logger, "The ILogger object is required.")
            }
            val applicationInfo = if (Build.VERSION.SDK_INT >= 33) {
                y.f.b(context) as ApplicationInfo?
            } else {
                y.g.b(context) as ApplicationInfo?
            }
            return applicationInfo?.metaData
        }

        /**
         * Links the completer and the outcome to each other and seeds value with the resolver's
         * class, then lets the resolver replace it. A null return keeps the class as the value. An
         * Exception goes to the outcome's reporter instead of propagating, while other Throwables
         * still propagate.
         */
        fun buildResult(resolver: Resolver): Outcome {
            val completer = Completer().apply {
                this.reporter = ErrorReporter()
            }
            val result = Outcome(completer)
            completer.outcome = result
            completer.value = resolver.javaClass

            try {
                val newValue = resolver.resolve(completer)
                if (newValue != null) {
                    completer.value = newValue
                }
            } catch (t: Exception) {
                result.reporter.report(t)
            }

            return result
        }

        fun isVersionAtLeast(version: Version): Boolean {
            // The read of the volatile instance skips locking once it is set. Inside the lock it
            // is checked again, so only one extender is built. NoClassDefFoundError while
            // constructing ModernExtender means a class it needs is absent at runtime.
            val extender = instance ?: synchronized(CompatUtils::class.java) {
                if (instance == null) {
                    try {
                        instance = ModernExtender()
                    } catch (e: NoClassDefFoundError) {
                        DebugLog.warn("ExtenderVersion", "No versioning extender found. Falling back to default.")
                        instance = FallbackExtender()
                    }
                }
                instance!!
            }

            val current = extender.version
            val targetMajor = version.major
            val targetMinor = version.minor
            val currentMajor = current.major
            // The major numbers decide unless they are equal, then the minors decide. Current 2.1
            // against target 2.3 gives -1 (false), 3.0 against 2.9 gives 1 (true), and equal
            // versions pass.
            val comparison = if (currentMajor == targetMajor) {
                current.minor.compareTo(targetMinor)
            } else currentMajor.compareTo(targetMajor)
            return comparison >= 0
        }

        fun randomIntBetween(minInclusive: Int, maxExclusive: Int): Int {
            // Flipping the sign bit turns unsigned order into signed order, so nextInt draws from
            // the shifted bounds and the result is flipped back. Bounds 0 and -1 (0xFFFFFFFF
            // unsigned) become Int.MIN_VALUE and Int.MAX_VALUE. If max is not above min as
            // unsigned values, an exception is thrown.
            val y = maxExclusive xor Int.MIN_VALUE
            val x = minInclusive xor Int.MIN_VALUE
            if (y.compareTo(x) <= 0) {
                throw IllegalArgumentException(
                    CameraSettingsSyncer.boundsErrorMessage(
                        RegionMatchesKt(minInclusive),
                        RegionMatchesKt(maxExclusive)
                    ).toString()
                )
            }
            val result = Random.Default.nextInt(x, y)
            return result xor Int.MIN_VALUE
        }

        /**
         * With no pending throwable, a failure in close propagates. With one, the close failure is
         * attached as suppressed so the original stays the primary error.
         */
        fun closeSafely(closeable: Closeable?, throwable: Throwable?) {
            if (closeable == null) return
            if (throwable == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    throwable.addSuppressed(closeException)
                }
            }
        }

        fun nextIntOrFail(range: IntRange): Int {
            try {
                return nextIntInRange(range)
            } catch (e: IllegalArgumentException) {
                throw NoSuchElementException(e.message)
            }
        }

        // Bounds are compared as unsigned values
        fun nextIntInRange(range: IntRange): Int {
            if (range.isEmpty()) {
                throw IllegalArgumentException(
                    "Cannot get random in empty range: $range"
                )
            }
            // randomIntBetween takes an exclusive upper bound, so last + 1 is used unless last is
            // -1, where adding 1 would wrap to 0. In that case the range is shifted down by one
            // and the draw shifted back up. For example, Int.MIN_VALUE..-1 draws from
            // Int.MAX_VALUE up to, but not including, -1, then adds 1.
            return if ((range.last xor Int.MIN_VALUE) < Int.MAX_VALUE) {
                randomIntBetween(range.first, range.last + 1)
            } else if ((range.first xor Int.MIN_VALUE) > Int.MIN_VALUE) {
                randomIntBetween(range.first - 1, range.last) + 1
            } else {
                Random.nextInt()
            }
        }

        /**
         * Computes, for each stream, the crop rectangle in that stream's pixels that shows the
         * requested viewport. Each stream is fitted, centered, into the sensor rect, and the
         * viewport starts as the intersection of those areas. It may be fitted to the crop aspect
         * and reflected for rotation and mirroring in sensor space. Finally it is mapped back
         * through each stream's inverse transform.
         */
        fun computeCropRects(
            sensorRect: Rect,
            isMirrored: Boolean,
            cropAspect: Rational,
            rotation: Int,
            scaleType: Int,
            alignment: Int,
            streamSizes: HashMap<StreamKey, ImageInfo2>
        ): HashMap<StreamKey, Rect> {
            a_2.f(
                "Cannot compute viewport crop rects zero sized sensor rect.",
                sensorRect.width() > 0 && sensorRect.height() > 0
            )

            val sensorRectF = RectF(sensorRect)
            val sensorToStreamMap = HashMap<StreamKey, Matrix>()
            var viewportRect = RectF(sensorRect)

            // For a 4000x3000 sensor at the origin and a 1920x1080 stream, the scale is 4000/1920,
            // giving a 4000x2250 band with top at 375. The intersection keeps only the area that
            // every stream covers.
            for (entry in streamSizes.entries) {
                val matrix = Matrix()
                val bounds = entry.value.image
                val stream = RectF(0f, 0f, bounds.width.toFloat(), bounds.height.toFloat())
                matrix.setRectToRect(stream, sensorRectF, Matrix.ScaleToFit.CENTER)
                sensorToStreamMap[entry.key] = matrix
                val mapped = RectF()
                matrix.mapRect(mapped, stream)
                viewportRect.intersect(mapped)
            }

            // At 90 or 270 degrees the aspect is swapped because the crop is expressed in sensor
            // orientation, so 16/9 becomes 9/16.
            val adjustedAspect = if (rotation == 90 || rotation == 270) {
                Rational(cropAspect.denominator, cropAspect.numerator)
            } else {
                Rational(cropAspect.numerator, cropAspect.denominator)
            }

            // scaleType 3 keeps the intersected viewport. Types 0, 1 and 2 fit a rectangle of the
            // crop aspect into it at the start, center or end; any other value throws.
            if (scaleType != 3) {
                val matrix = Matrix()
                val targetRect = RectF(
                    0f,
                    0f,
                    adjustedAspect.numerator.toFloat(),
                    adjustedAspect.denominator.toFloat()
                )

                when (scaleType) {
                    0 -> matrix.setRectToRect(
                        targetRect, viewportRect, Matrix.ScaleToFit.START
                    )

                    1 -> matrix.setRectToRect(
                        targetRect, viewportRect, Matrix.ScaleToFit.CENTER
                    )

                    2 -> matrix.setRectToRect(
                        targetRect, viewportRect, Matrix.ScaleToFit.END
                    )

                    else -> throw IllegalStateException("Unexpected scale type: $scaleType")
                }

                val rect1 = RectF()
                matrix.mapRect(rect1, targetRect)
                // An alignment of 1 inverts the mirroring flag, so a mirrored stream with
                // alignment 1 is handled as unmirrored.
                val mirrored = isMirrored xor (alignment == 1)

                // Where needed, each case reflects rect1 about the old viewport's center: 2·cx − x
                // flips horizontally and 2·cy − y flips vertically. With cx 2000, a rect1 from
                // left 0 to right 3000 becomes left 1000, right 4000. Rotations other than 0, 90,
                // 180 and 270 throw.
                viewportRect = when {
                    (rotation == 0 && !mirrored) || (rotation == 90 && mirrored) -> rect1

                    (rotation == 0 && mirrored) || (rotation == 270 && !mirrored) -> RectF(
                        viewportRect.centerX() + viewportRect.centerX() - rect1.right,
                        rect1.top,
                        viewportRect.centerX() + viewportRect.centerX() - rect1.left,
                        rect1.bottom
                    )

                    (rotation == 90 && !mirrored) || (rotation == 180 && mirrored) -> RectF(
                        rect1.left,
                        viewportRect.centerY() + viewportRect.centerY() - rect1.bottom,
                        rect1.right,
                        viewportRect.centerY() + viewportRect.centerY() - rect1.top
                    )

                    (rotation == 180 && !mirrored) || (rotation == 270 && mirrored) -> RectF(
                        viewportRect.centerX() + viewportRect.centerX() - rect1.right,
                        viewportRect.centerY() + viewportRect.centerY() - rect1.bottom,
                        viewportRect.centerX() + viewportRect.centerX() - rect1.left,
                        viewportRect.centerY() + viewportRect.centerY() - rect1.top
                    )

                    else -> throw IllegalArgumentException("Invalid argument: mirrored $mirrored rotation $rotation")
                }
            }

            val result = HashMap<StreamKey, Rect>()
            val mappedRect = RectF()
            val invMatrix = Matrix()

            // invert maps the sensor-space viewport back into stream pixels, and round snaps each
            // edge to the nearest integer. mappedRect and invMatrix are reused, but every key gets
            // its own Rect.
            for ((key, matrix) in sensorToStreamMap.entries) {
                matrix.invert(invMatrix)
                invMatrix.mapRect(mappedRect, viewportRect)
                val rect = Rect()
                mappedRect.round(rect)
                result[key] = rect
            }

            return result
        }

        fun readStringList(
            bundle: Bundle,
            logger: ILogger,
            key: String
        ): List<String>? {
            val value: String? = bundle.getString(key)
            logger.i(F1_2.DEBUG, "$key read: $value")
            // A missing key gives null. Otherwise the value is split on commas without trimming,
            // so "a, b" yields "a" and " b", and an empty string yields one empty element.
            return value?.split(",")
        }

        fun readStringValue(
            bundle: Bundle,
            logger: ILogger,
            key: String,
            defaultValue: String
        ): String? {
            // Bundle returns defaultValue when the key is absent or maps to null.
            val stringValue = bundle.getString(key, defaultValue)
            logger.i(F1_2.DEBUG, "$key read: ${stringValue}")
            return stringValue
        }

        fun readString(bundle: Bundle, logger: ILogger, key: String, defaultValue: String?): String? {
            // Unlike readStringValue, the default here may itself be null.
            val value = bundle.getString(key, defaultValue)
            logger.i(F1_2.DEBUG, "$key read: $value")
            return value
        }

        fun readBoolean(
            bundle: Bundle,
            logger: ILogger,
            key: String,
            defaultValue: Boolean
        ): Boolean {
            val value = bundle.getBoolean(key, defaultValue)
            logger.i(F1_2.DEBUG, "$key read: $value")
            return value
        }

        fun readLong(bundle: Bundle, logger: ILogger, key: String, defaultValue: Long): Long {
            // defaultValue is narrowed to Int before the lookup and widened afterwards, so
            // out-of-range defaults wrap. When the key is absent, 5_000_000_000 comes back as
            // 705032704.
            val value = bundle.getInt(key, defaultValue.toInt())
            logger.i(F1_2.DEBUG, "$key read: $value")
            return value.toLong()
        }

        fun readDouble(bundle: Bundle, logger: ILogger, key: String): Double? {
            // -1 serves as the missing marker. A missing or non-float entry falls back to an Int
            // read, and if that also misses, -1.0 is returned rather than null.
            var value = bundle.getFloat(key, -1.0f).toDouble()
            if (value == -1.0) {
                value = bundle.getInt(key, -1).toDouble()
            }
            logger.i(F1_2.DEBUG, "$key read: $value")
            return value
        }
    }
}
