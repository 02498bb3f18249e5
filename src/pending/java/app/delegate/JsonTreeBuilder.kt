/*
 * Wraps one untyped entries list that different methods read in different roles: flat header
 * name/value pairs, marker classes, encoder and transcoder entries, group observers, or a stack of
 * JSON tree nodes. Each method casts entries to the type it expects, so an instance may only be
 * used with the methods matching what was put into it. readValue builds a tree by pushing list,
 * map and name nodes as the reader advances. It folds the top node into its parent when a
 * container closes and stops once the root is complete.
 */
package app.delegate

import app.codec.Encoder
import app.groups.Group
import app.groups.GroupObserver
import app.groups.NestedGroup
import app.http.HeaderList
import app.httputil.Formatting
import app.registry.EncoderEntry
import app.support.MessageFormatter
import app.transcode.TranscoderEntry
import com.belrorix.camerakit.internal.N1_2
import com.belrorix.camerakit.internal.X2_2
import io.sentry.m0_2
import io.sentry.r0_2
import io.sentry.s0_2
import io.sentry.vendor.gson.stream.a_2

class JsonTreeBuilder {

    val entries: ArrayList<Any?>

    /**
     * Kind 3 presizes capacity to 20; other kinds use the default.
     */
    constructor(kind: Int) {
        entries =
            when (kind) {
                3 -> ArrayList(20)
                else -> ArrayList()
            }
    }

    /**
     * Kind 2 treats a null list as empty; any other kind throws on null through the !!.
     */
    constructor(kind: Int, list: List<*>?) {
        entries =
            when (kind) {
                2 -> ArrayList(list ?: ArrayList<Any?>(0))
                else -> ArrayList(list!!)
            }

    }

    fun addStrict(name: String, value: String) {
        com.bumptech.glide.e_2.g(name)
        com.bumptech.glide.e_2.h(value, name)
        addPair(name, value)
    }

    /**
     * Pairs are stored flat, with the name at an even index and the trimmed value right after it.
     * For example, ("A", " b ") appends "A", "b".
     */
    fun addPair(name: String, value: String) {
        entries.add(name)
        entries.add(value.trim())
    }


    fun addHeader(name: String, value: String) {
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }

        // Every character must lie from '!' through '~'. Space, control characters, DEL and
        // non-ASCII fail, and the message reports the code and index. The value is not checked
        // here.
        for (i in name.indices) {
            val c = name[i]
            require('!' <= c && c < '\u007F') {
                Formatting.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
            }
        }
        addPair(name, value)
    }

    companion object {

        @JvmStatic
        fun joinEntryNames(builder: JsonTreeBuilder): String {

            // Joins the simple class names with " | ". An empty list gives "", and [A, B] gives "A
            // | B".
            val list = builder.entries.map { (it as Marker)::class.java.simpleName }
            return buildString {
                list.iterator().apply {
                    if (hasNext()) {
                        while (true) {
                            append(next())
                            if (!hasNext()) {
                                break
                            }
                            append(" | ")
                        }
                    }
                }
            }
        }
    }

    fun build(): HeaderList {
        return HeaderList(entries.toArray(arrayOfNulls<String>(0)))
    }

    fun containsType(c: Class<*>): Boolean {
        // The match is by subtype here, whereas findByType needs the exact class.
        return entries.any { c.isAssignableFrom((it as Marker)::class.java) }
    }

    fun findByType(c: Class<*>): Marker? {
        return entries.firstOrNull { (it as Marker)::class.java === c } as Marker?
    }


    /**
     * Returns the encoder of the first entry whose resourceClass is c or a supertype of c, so
     * insertion order decides priority.
     */
    @Synchronized
    fun findHandlerFor(c: Class<*>): Encoder? {
        val size = entries.size
        for (index in 0 until size) {
            val entry = entries[index] as EncoderEntry
            if (entry.resourceClass.isAssignableFrom(c)) {
                return entry.encoder
            }
        }
        return null
    }

    fun peekLast(): io.sentry.n0_2? {
        return if (entries.isEmpty()) {
            null
        } else {
            MessageFormatter.elementFromEnd(1, entries) as io.sentry.n0_2?
        }
    }

    @Synchronized
    fun collectAssignable(sourceClass: Class<*>, targetClass: Class<*>): ArrayList<Any?> {
        val list = ArrayList<Any?>()

        // If the source already fits the target, the list is just [targetClass]. Otherwise
        // targetClass is added once per matching transcoder, so two matching transcoders give two
        // copies.
        if (!targetClass.isAssignableFrom(sourceClass)) {
            for (entry in entries) {
                val transcoder = entry as TranscoderEntry
                if (transcoder.fromClass.isAssignableFrom(sourceClass) && targetClass.isAssignableFrom(transcoder.toClass)) {
                    list.add(targetClass)
                }
            }
        } else {
            list.add(targetClass)
        }
        return list
    }

    fun foldTopIntoParent(): Boolean {
        // A single entry is the finished root; true is returned without popping, which ends
        // readValue.
        if(entries.size == 1) { return true}
        val top = peekLast()
        removeLast()

        // A name below the top is popped too, and the value is stored in the parent map under it.
        // An array below receives the value and stays on the stack.
        if (peekLast() is io.sentry.q0_2) {
            val nameNode = peekLast() as io.sentry.q0_2
            removeLast()
            val parent = peekLast() as io.sentry.p0?
            if (nameNode != null && top != null && parent != null) { parent.a[nameNode.a] = top.value }
        } else  if (peekLast() is io.sentry.o0_2) {
            val array = peekLast() as io.sentry.o0_2
            if (top != null && array != null) { array.a.add(top.value)}
        }
        return false
    }

    fun addValue(valueSource: m0_2) : Boolean {
        val element = valueSource.e()
        var isComplete = false

        // A value arriving on an empty stack becomes the root node and completes reading.
        if (peekLast() == null && element != null) {
            val node = r0_2(element)
            entries.add(node)
            isComplete = true
        } else {

            if (peekLast() is io.sentry.q0_2) {
                val nameNode = peekLast() as io.sentry.q0_2
                removeLast()
                val parent = peekLast() as io.sentry.p0
                parent.a[nameNode.a] = element
            } else  if (peekLast() is io.sentry.o0_2) {
                val array = peekLast() as io.sentry.o0_2
                array.a.add(element)
            }
        }
        return isComplete
    }

    /**
     * Observers are notified from last to first.
     */
    fun notifyInserted(group: Group, start: Int, count: Int) {
        for (index in entries.size - 1 downTo 0) {
            (entries[index] as GroupObserver).onRangeInserted(group, start, count)
        }
    }

    fun notifyChangedWithPayload(group: Group, start: Int, count: Int, payload: Any?) {
        for (index in entries.size - 1 downTo 0) {
            (entries[index] as GroupObserver).onRangeChanged(group, start, count, payload)
        }
    }

    fun notifyRemoved(group: NestedGroup, start: Int, count: Int) {
        for (index in entries.size - 1 downTo 0) {
            (entries[index] as GroupObserver).onRangeRemoved(group, start, count)
        }
    }

    fun notifyMoved(group: NestedGroup, from: Int, to: Int) {
        for (index in entries.size - 1 downTo 0) {
            (entries[index] as GroupObserver).onMoved(group, from, to)
        }
    }

    fun readValue(reader: s0_2)  {
        val ordinal = (reader.c as a_2).T().ordinal
        var stop = false
        // Ordinals 0 and 2 push list and map nodes, 1 and 3 fold the top, 4 pushes a name, 5 to 8
        // add values, and 9 stops.
        when (ordinal) {
            0 -> {
                 (reader.c as a_2).f()
                 entries.add(io.sentry.o0_2())
            }
            1 -> {
                (reader.c as a_2).r()
                stop = foldTopIntoParent()
            }
            2 -> {
                reader.n()
                entries.add(io.sentry.p0())
            }
            3 -> {
                reader.p()
                stop = foldTopIntoParent()
            }
            4 -> {
                val name =  (reader.c as a_2).E()
                entries.add(io.sentry.q0_2(name))
            }
            5 -> stop = addValue(io.sentry.k0_2(reader,0))
            6 -> stop = addValue(X2_2(11, this, reader))
            7 -> stop = addValue(io.sentry.k0_2(reader, 1))
            8 -> {
                 (reader.c as a_2).P()
                    stop =  addValue(N1_2(21))
            }
            9 -> stop = true
        }
        // Recurses once per token until stop is true, so stack depth grows with the token count.
        if(!stop) { readValue(reader) }
    }


    fun removeLast() {
        // Popping an empty stack does nothing.
        if(entries.isEmpty()) return
        entries.removeAt(entries.size-1)
    }

    fun removeByName(s: String) {
        var i = 0
        while (i < entries.size) {
            // A match removes both the name and its value. The i -= 2 cancels the step, so the
            // shifted pair is checked next. For example, removing "a" from
            // ["a","1","A","2","b","3"] leaves ["b","3"].
            if (s.equals((entries[i] as String?),true)) {
                entries.removeAt(i)
                entries.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }
}
