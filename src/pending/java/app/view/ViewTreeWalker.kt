/*
 * Supplies views to a sequence builder through an extension on SequenceScope.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import serialization.SourceLineIterator
import kotlin.sequences.SequenceScope

/** Walks a view tree, root first. */
class ViewTreeWalker(private val view: View) {

  suspend fun SequenceScope<View>.walk() {
    yield(view)
    // A plain view yields only itself.
    if (view !is ViewGroup) return
    yieldAll(ViewTreeIterator(SourceLineIterator(view, 1)))
  }
}
