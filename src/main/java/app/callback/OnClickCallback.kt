package app.callback

import android.view.View

/** Receives the clicks of a binding's views; [sourceId] tells which view was clicked. */
interface OnClickCallback {
    fun onClick(view: View?, sourceId: Int)
}
