/*
 * A dialog with confirm and cancel buttons, built in one of two layouts chosen by the constructor
 * used. The Activity constructor sets kind 0 and stores the activity in context, while the
 * FragmentActivity constructor sets kind 1 and stores the RemoveStudioAction there instead.
 * onCreate reads kind to pick the layout and the button ids. In both kinds it sizes the window to
 * the caller's width with wrap-content height and dims the screen behind. Each button then gets a
 * click listener whose index is 0 for confirm and 1 for cancel.
 */
package app.connection2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.landenia.camo.R
import app.studios.RemoveStudioAction
import studios.RemoveStudioClickListener

class ConfirmCancelDialog : Dialog {

    /**
     * Typed Any because it holds the activity for kind 0 and the RemoveStudioAction for kind 1.
     */
    @JvmField
    val context: Any
    /**
     * Assigned only in onCreate, so reading either button before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnConfirm: Button
    lateinit var btnCancel: Button
    /**
     * Only its width is read; the height is always replaced by wrap-content.
     */
    val lParams: WindowManager.LayoutParams
    val kind: Int

    constructor(activity: Activity, lParams: WindowManager.LayoutParams) : super(activity) {
        this.context = activity
        this.lParams = lParams
        this.kind = 0
    }

    constructor(
            activity: FragmentActivity,
            lParams: WindowManager.LayoutParams,
            action: RemoveStudioAction
    ) : super(activity) {
        this.context = action
        this.lParams = lParams
        this.kind = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        when (kind) {
            0 -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.dialog_confirm_cancel)
                btnConfirm = findViewById<Button>(R.id.action_confirm_and_cancel_btnConfirm)!!
                btnCancel = findViewById<Button>(R.id.action_confirm_and_cancel_btnCancel)!!
                // A fresh LayoutParams is built so only the width comes from the caller and every
                // other attribute stays at its default.
                val lParams = WindowManager.LayoutParams()
                lParams.width = this.lParams.width
                lParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                getWindow()!!.setAttributes(lParams)
                getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                getWindow()!!.setDimAmount(0.6f)
                btnConfirm.setOnClickListener(ConfirmCancelClickListener(this, 0))
                btnCancel.setOnClickListener(ConfirmCancelClickListener(this, 1))
            }
            else -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_confirmcancel)
                val lParams = WindowManager.LayoutParams()
                lParams.width = this.lParams.width
                lParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                getWindow()!!.setAttributes(lParams)
                getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                getWindow()!!.setDimAmount(0.6f)
                btnConfirm = findViewById<Button>(R.id.btn_confirm)!!
                btnCancel = findViewById<Button>(R.id.btn_cancel)!!
                // Kind 1 uses RemoveStudioClickListener with the same 0 for confirm and 1 for
                // cancel.
                btnConfirm.setOnClickListener(RemoveStudioClickListener(this, 0))
                btnCancel.setOnClickListener(RemoveStudioClickListener(this, 1))
            }
        }
    }
}
