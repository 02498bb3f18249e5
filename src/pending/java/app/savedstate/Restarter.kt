/*
 * Provides saved state in one of two modes chosen by the constructor. Kind 0 registers itself with
 * a SavedStateOwner and saves its set of class names, while kind 1 wraps an activity.
 */
package app.savedstate

import android.os.Bundle
import compat.CompatActivity
import java.util.ArrayList
import java.util.LinkedHashSet

// Kind 0 saves the names of the classes to restore; kind 1 saves state for an activity.
class Restarter private constructor(
    val kind: Int,
    val source: Any,
) : SavedStateProvider {
    constructor(registry: SavedStateOwner) : this(0, LinkedHashSet<String>()) {
        registry.registerProvider("androidx.savedstate.Restarter", this)
    }

    constructor(activity: CompatActivity) : this(1, activity)

    /**
     * Kind 0 copies the insertion-ordered set into a list under classes_to_restore, and any other
     * kind returns a Bundle with no entries.
     */
    override fun saveState(): Bundle {
        return when (kind) {
            0 -> {
                val bundle = Bundle()
                @Suppress("UNCHECKED_CAST")
                bundle.putStringArrayList(SAVED_CLASSES_KEY, ArrayList(source as LinkedHashSet<String>))
                bundle
            }
            else -> {
                val bundle = Bundle()
                val activity = source as CompatActivity

                saveStateInvokedInternal(activity)

                bundle
            }
        }
    }

    private fun saveStateInvokedInternal(activity: CompatActivity) {
        activity.getDelegate().javaClass
    }

    companion object {
        private const val SAVED_CLASSES_KEY = "classes_to_restore"
    }
}
