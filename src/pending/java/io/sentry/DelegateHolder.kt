/*
 * One object implements many unrelated callback and factory interfaces, and the integer kind picks
 * which wrapped value the target field holds. The single-argument kind constructor builds target
 * from a fixed table; other constructors take it from the caller or fix kind themselves. Each
 * interface method casts target to the type it expects, so an instance is only usable through the
 * methods that match how it was built. The behaviours include stack frame conversion and in-app
 * checks, cascading menu hover and dismiss handling, toolbar menu clicks, text Layout
 * measurements, stream-to-file copying, big-endian byte reading, and pooled task construction.
 */
package io.sentry

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import app.ToolbarMenuClicker
import cache.ByteArrayPool
import com.google.android.gms.internal.mlkit_vision_barcode.zzra
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb
import com.google.android.gms.internal.mlkit_vision_barcode.zzrd
import com.google.android.gms.internal.mlkit_vision_barcode.zzrs
import com.google.android.gms.internal.mlkit_vision_barcode.zzwe
import com.google.android.gms.internal.mlkit_vision_barcode.zzwo
import com.google.android.gms.internal.mlkit_vision_barcode.zzws
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.belrorix.camerakit.internal.WorkerThreadFactory
import content.ContextHolder
import decode.FactoryHolder
import encode.DataEncoder
import encode.EncodeOptions
import engine.DecodeTask
import engine.EngineTask
import engine.JobListener
import executor.JobExecutor
import header.ByteReader
import header.EndOfStreamException
import instrument.FileStreams
import io.sentry.android.core.SdkInfoProvider
import io.sentry.android.core.SecureContentProvider
import io.sentry.android.core.ValueSupplier
import io.sentry.android.core.util.CacheSource
import io.sentry.android.replay.util.LayoutMetrics
import io.sentry.protocol.SentryStackFrame
import io.sentry.transport.TransportState
import io.sentry.util.LazyValue
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.ModelLruCache
import loader.SourceLoader
import loader.SourceOpener
import menu.BuilderCallback
import menu.CascadingPopup
import menu.HoverRunnable
import menu.MenuItemModel
import menu.MenuModel
import menu.PresenterCallback
import menu.ShownMenuInfo
import menu.SubMenuModel
import pool.ObjectFactory
import scanning.ClientVariant
import scanning.ScannerTask
import scheduler.TaskScheduler
import support.IdleConnectionPool
import support.ObjectPool
import url.UrlLoader
import widget.ActionPresenter
import widget.IndexChangeListener
import widget.JobFactoryHolder
import widget.MenuHoverListener
import widget.ToolbarMenuListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// Shared implementation object: [kind] selects the behaviour, [target] holds the wrapped value.
class DelegateHolder : LayoutMetrics, ObjectFactory, IndexChangeListener, zzwo, SuccessContinuation<Any?, Any?>,
    PresenterCallback, BuilderCallback, MenuHoverListener, LoaderFactory, DataEncoder, ByteReader {

    /**
     * Holds the wrapped value that every method casts on use; it is mutable, but the constructors
     * are the only code here that assign it.
     */
    @JvmField
    var target: Any? = null

    /**
     * Fixed at construction; create() and createHandler() branch on it, and the kind constructor
     * uses it to choose target.
     */
    @JvmField
    val kind: Int

    /**
     * Stores the caller's target and kind as given, with no check that they belong together.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Always uses kind 13 and keeps the ScannerTask as target, which is what then() casts to.
     */
    constructor(owner: ScannerTask, kind: Int, variant: Int) {
        this.kind = 13
        this.target = owner
    }

    /**
     * Leaves target null, so methods that cast target would fail on an instance built this way.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int) {

        this.kind = kind

        // Kind 26 nests a kind-23 holder whose target is ModelLruCache(500); createHandler() then
        // wraps that nested holder in a UrlLoader.
        when (kind) {
            3 -> {
                target = LazyValue(ValueSupplier(6))
            }

            4 -> {
                target = TransportState()
            }

            14 -> {
                target = IdleConnectionPool(TaskScheduler.DEFAULT)
            }

            22 -> {
                target = SourceOpener(7)
            }

            23 -> {
                target = ModelLruCache(500)
            }

            26 -> {
                target = DelegateHolder(23)
            }

            27 -> {
                target = LinkedHashSet<Any>()
            }

            else -> {
                // Any kind not listed, including 0, gets an SdkInfoProvider with a SilentLogger.
                target = SdkInfoProvider(SilentLogger.INSTANCE)
            }
        }
    }

    constructor(activityClass: Context) {
        this.kind = 18
        // Kind 18 wraps the context in a ContextHolder built with the argument 3.
        this.target = ContextHolder(activityClass, 3)
    }

    constructor(ioRegion: WorkerThreadFactory) {
        this.kind = 25
        // Core size 0, an unbounded maximum and a SynchronousQueue mean each task goes straight to
        // an idle thread or a new one from the factory; threads idle for 60 seconds are ended.
        this.target = java.util.concurrent.ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            java.util.concurrent.SynchronousQueue<Runnable>(),
            ioRegion
        )
    }

    /**
     * Only on API levels 26 to 28, throws SecurityException unless the calling package equals the
     * provider's own package name; a null caller also throws, and other API levels always pass.
     */
    fun enforceGrantUriPermission(provider: SecureContentProvider) {

        target as SdkInfoProvider
        val d = Build.VERSION.SDK_INT
        if (d in 26..28) {
            val string = provider.getCallingPackage()
            val packageName = provider.getContext()!!.getPackageName()
            if (string == null || string != packageName) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
        }
    }

    // Posts the hover callback for the menu shown after [ncVal], 200 ms from now.
    override fun scheduleDispatch(ncVal: MenuModel, o: MenuItemModel) {
        val gVar = target as CascadingPopup

        // Clears every pending hover message before posting, so at most one delayed hover is
        // queued at a time.
        gVar.subMenuHoverHandler.removeCallbacksAndMessages(null)

        // Finds the position of ncVal among the shown menus; if it isn't showing, nothing is
        // posted after the clear.
        var index = -1
        val dispatchers = gVar.showingMenus
        for (i in dispatchers.indices) {
            val d = dispatchers.get(i) as ShownMenuInfo
            if (ncVal === d.menu) {
                index = i
                break
            }
        }
        if (index == -1) { return }

        val i = index + 1
        // The menu after ncVal is passed on, or null when ncVal is the last one shown.
        val next = if (i < dispatchers.size) dispatchers.get(i) as ShownMenuInfo else null

        val c = HoverRunnable(this, next, o, ncVal)
        val uptime = SystemClock.uptimeMillis() + 200
        // Posting with ncVal as the token lets removeCallbacks(ncVal) cancel just this menu's
        // hover.
        gVar.subMenuHoverHandler.postAtTime(c, ncVal, uptime)
    }

    override fun removeCallbacks(ncVal: MenuModel, value: MenuItemModel) {
        val gVar = target as CascadingPopup
        gVar.subMenuHoverHandler.removeCallbacksAndMessages(ncVal)
    }

    /**
     * Returns true for a null or empty name, true when any include prefix matches, false when an
     * exclude prefix matches, and null when neither list matches.
     */
    fun isInApp(className: String?): Boolean? {

        if (className != null && className.isNotEmpty()) {

            val c = target as SentryOptions

            // Includes are checked first, so a name matching both an include and an exclude prefix
            // counts as in-app.
            for (reg in c.getInAppIncludes()) {
                if (className.startsWith(reg)) {
                    return true
                }
            }

            for (reg in c.getInAppExcludes()) {
                if (className.startsWith(reg)) {
                    return false
                }
            }

            return null
        }

        return true
    }

    // Keeps at most 100 frames and returns them in reversed order.
    fun getStackFrames(elements: Array<StackTraceElement?>?, includeSentryFrames: Boolean): ArrayList<SentryStackFrame>? {
        if (elements != null && elements.isNotEmpty()) {
            val list = ArrayList<SentryStackFrame>()
            for (element in elements) {
                if (element != null) {
                    val className = element.className
                    // Skips io.sentry frames unless includeSentryFrames is set, but always keeps
                    // the io.sentry.samples and io.sentry.mobile packages.
                    if (includeSentryFrames || !className.startsWith("io.sentry.") || className.startsWith("io.sentry.samples.")
                        || className.startsWith("io.sentry.mobile.")
                    ) {
                        val frame = SentryStackFrame()
                        frame.inApp = isInApp(className)
                        frame.module = className
                        frame.function = element.methodName
                        frame.filename = element.fileName
                        // A negative line number, such as the -2 used for native methods, leaves
                        // lineno unset.
                        if (element.lineNumber >= 0) {
                            frame.lineno = element.lineNumber
                        }
                        frame.isNative = element.isNativeMethod
                        list.add(frame)
                        // The limit counts kept frames in input order, so the first 100 kept
                        // frames survive and later ones are dropped before reversing.
                        if (list.size >= 100) {
                            break
                        }
                    }
                }
            }
            Collections.reverse(list)
            return list
        }
        // A null or empty array gives null rather than an empty list.
        return null
    }

    // Colour of the longest foreground colour span, made fully opaque.
    override fun getForegroundColor(): Int? {

        val l = target as Layout
        // Plain, unspanned text has no colour spans, so it yields null.
        if (l.getText() !is Spanned) return null

        var maxLength = Int.MIN_VALUE
        var foregroundColor: Int? = null

        for (s in (l.getText() as Spanned).getSpans(
            0,
            l.getText().length,
            ForegroundColorSpan::class.java
        )) {
            val start_1 = (l.getText() as Spanned).getSpanStart(s)
            val end_1 = (l.getText() as Spanned).getSpanEnd(s)
            // Spans whose start or end is reported as -1 are ignored.
            if (start_1 == -1 || end_1 == -1) continue

            val length = end_1 - start_1
            // Only a strictly longer span replaces the current one, so among equal-length spans
            // the first returned by getSpans wins.
            if (length <= maxLength) {
                continue
            }
            maxLength = length
            foregroundColor = s.foregroundColor
        }

        if (foregroundColor != null) {
            // Forces the alpha byte to 0xFF, so 0x00112233 becomes 0xFF112233.
            return foregroundColor.toInt() or 0xff000000.toInt()
        }

        return null
    }

    override fun create(): Any {
        // Kind 6 builds a DecodeTask from a FactoryHolder; every other kind expects a
        // JobFactoryHolder and builds an EngineTask.
        when (this.kind) {
            6 -> {
                val holder = target as FactoryHolder
                val cacheSource = holder.cacheSource as CacheSource
                val pool = holder.pool as ObjectPool
                return DecodeTask(cacheSource, pool)
            }

            else -> {
                val holder = target as JobFactoryHolder
                val firstExecutor = holder.firstExecutor as JobExecutor
                val firstListener = holder.firstListener as JobListener
                val secondListener = holder.secondListener as JobListener
                val secondExecutor = holder.secondExecutor as JobExecutor
                val thirdExecutor = holder.thirdExecutor as JobExecutor
                val fourthExecutor = holder.fourthExecutor as JobExecutor
                val pool = holder.pool as ObjectPool
                // The EngineTask takes the four executors first and then the two listeners, which
                // differs from the order they are read above.
                return EngineTask(
                    firstExecutor,
                    secondExecutor,
                    thirdExecutor,
                    fourthExecutor,
                    firstListener,
                    secondListener,
                    pool
                )
            }
        }
    }

    override fun createHandler(v: LoaderRegistry): Loader {
        return when (this.kind) {
            // Kind 22 pairs with the SourceOpener(7) made by the kind constructor; every other
            // kind needs target to be a DelegateHolder.
            22 -> SourceLoader(target as SourceOpener, 1)
            else -> UrlLoader(target as DelegateHolder)
        }
    }

    override fun writeStreamToFile(message: Any?, file: File?, options: EncodeOptions): Boolean {

        val inputstream = message as InputStream
        val target = target as ByteArrayPool

        // Borrows a 65536-byte buffer from the pool; the finally block puts it back whether or not
        // the copy succeeds.
        val array = target.get(65536, ByteArray::class.java) as ByteArray
        var ok = false
        var outputstream: OutputStream? = null

        try {
            outputstream = FileStreams.wrap(FileOutputStream(file), file)

            while (true) {

                // Copies chunk by chunk, writing only the bl bytes actually read, until read
                // returns -1.
                val bl = inputstream.read(array)

                if (bl == -1) {
                    outputstream.close()
                    break
                }

                outputstream.write(array, 0, bl)
            }

            // Set only after the end of the stream is reached; an IOException leaves the result
            // false.
            ok = true
        }
        catch (ioexception: IOException) {
            // Logs the failure only when debug logging (level 3) is enabled for the StreamEncoder
            // tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d(
                    "StreamEncoder",
                    "Failed to encode data onto the OutputStream", ioexception
                )
            }
        }
        finally {
            // Closes the output on every path, and a failure while closing is ignored so the
            // pooled buffer is still returned.
            if (outputstream != null) {
                try {
                    outputstream.close()
                }
                catch (ioexception: IOException) {
                    // suppress
                }
            }
            target.put(array)
        }

        return ok
    }

    /**
     * Returns an already completed Task carrying the same list.
     */
    override fun then(message: Any?): Task<Any?> {
        val bl = message as List<*>
        target as ScannerTask
        return Tasks.forResult(bl)
    }

    override fun zza(): zzwe {

        val zzrd: zzrd = zzrd()

        // The client type is chosen by ClientVariant.isThick(): TYPE_THICK when true, TYPE_THIN
        // otherwise.
        zzrd.zze(
            when (ClientVariant.isThick()) {
                true -> zzra.TYPE_THICK
                false -> zzra.TYPE_THIN
            }
        )

        val builder: zzrs = zzrs()
        // The zzrb kept in target is passed to the builder, whose result is set on the zzrd before
        // zzws.zzf wraps it.
        builder.zzb(target as zzrb)
        zzrd.zzh(builder.zzc())

        return zzws.zzf(zzrd)
    }

    override fun onDismiss(message: MenuModel, closeAll: Boolean) {

        val message_scope = message

        // Dismissing a submenu first closes the root menu of its parent, passing false, then
        // forwards to the presenter callback if one is set.
        if (message_scope is SubMenuModel) {
            message_scope.parentMenu.rootMenu().close(false)
        }

        (target as ActionPresenter).callback?.onDismiss(message_scope, closeAll)
    }

    override fun canDismiss(message: MenuModel): Boolean {

        val message_scope = target as ActionPresenter
        // The presenter's own top menu is never reported as dismissable.
        if (message === message_scope.menu) {
            return false
        }

        (message as SubMenuModel).item!!
        // Any other menu must be a SubMenuModel with a non-null item; without a presenter callback
        // the answer is false.
        return message_scope.callback?.canDismiss(message) ?: false
    }

    override fun onItemClicked(message: MenuModel) {
        // Forwards the click to the view's builder callback, if one is set.
        val w = (target as ActionMenuView).mMenuBuilderCallback
        w?.onItemClicked(message)
    }

    override fun onMenuItemClick(message: MenuModel, item: MenuItem): Boolean {
        val m1 = (target as ActionMenuView).mOnMenuItemClickListener
        if (m1 != null) {
            val b = (m1 as ToolbarMenuListener).toolbar
            val toolbar: Toolbar = b
            // The toolbar's MenuHostHelper gets the item first; only if it doesn't handle it does
            // the toolbar's click listener pass it to the action bar's wrapped window callback
            // with feature id 0.
            val z = if (toolbar.mMenuHostHelper.onMenuItemSelected(item)) {
                true
            } else {
                val clickListener = toolbar.mOnMenuItemClickListener
                if (clickListener != null) {
                    (clickListener as ToolbarMenuClicker).actionBar.windowCallback.wrapped.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
            if (z) {
                return true
            }
        }

        // Reached when the view has no click listener or neither handler consumed the item.
        return false
    }

    /**
     * This one and the two overrides below are empty and ignore their arguments.
     */
    override public fun ignoreInt(codepoint: Int) {
    }

    override public fun setLineSpacing(v:Int, y: Float) {
    }

    public override fun onIndexChanged(v: Int) {
    }

    /**
     * The line metric methods below read straight through to the wrapped Layout.
     */
    override public fun getLineCount2(): Int {
        return (target as Layout).lineCount
    }

    override public fun getLineTop2(line:Int): Int {
        return (target as Layout).getLineTop(line)
    }

    override public fun getLineBottom2(line:Int): Int {
        return (target as Layout).getLineBottom(line)
    }

    override public fun getLineStart2(line:Int): Int {
        return (target as Layout).getLineStart(line)
    }

    override public fun getLineVisibleEnd2(line:Int): Int {
        return (target as Layout).getLineVisibleEnd(line)
    }

    override public fun getPrimaryHorizontal2(line:Int, offset: Int): Float {
        // Only offset is passed to the Layout, which gives the x position of that character
        // offset.
        return (target as Layout).getPrimaryHorizontal(offset)
    }

    override public fun getEllipsisCount2(line:Int): Int {
        return (target as Layout).getEllipsisCount(line)
    }

    @Throws(IOException::class)
    override fun readUnsignedShortBE() : Int {
        val input2 = readShort()

        // The first byte read becomes the high byte, so 0x01 followed by 0x02 gives 0x0102, which
        // is 258.
        return ((input2.toInt() shl 8)
                or (readShort().toInt()))
    }

    @Throws(IOException::class)
    override fun readShort(): Short {

        // Reads one byte, so the result is 0 to 255; the end of the stream throws
        // EndOfStreamException instead of returning -1.
        val rv = (target as java.io.InputStream).read()

        if (rv == -1) {
            throw EndOfStreamException()
        }

        return rv.toShort()
    }

    @Throws(IOException::class)
    override fun skipBytes(targetBytes: Long): Long {
        // A negative request skips nothing and returns 0.
        if (targetBytes < 0) { return 0 }

        var remaining: Long = targetBytes

        while (remaining > 0) {

            // When skip makes no progress, a single read tells whether the stream has ended; if a
            // byte came back, it counts as one skipped byte.
            val skipped = (target as java.io.InputStream).skip(remaining)
            if (skipped > 0) { remaining -= skipped; }
            else if ((target as java.io.InputStream).read() == -1) { break; }
            else { remaining--; }
        }

        // Returns how many bytes were actually passed over, which is less than asked for when the
        // stream ended early.
        return targetBytes - remaining
    }
}
