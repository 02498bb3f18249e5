package app.callback

import android.view.View

/**
 * The click listener a binding sets on one of its views: it passes the click on to [callback]
 * with the view's [sourceId]. [kind] is the kind of listener; 0, the only one, is a plain click.
 */
class CallbackClickListener(
    private val sourceId: Int,
    private val kind: Int,
    private val callback: OnClickCallback,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback.onClick(view, sourceId)
    }
}
