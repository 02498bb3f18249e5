/*
 * Untyped activity-launch contract: build the launch intent, optionally give an early result (null
 * by default), then parse the returned code and intent.
 */
package app.activityresult

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult

abstract class IntentContract {

    abstract fun createIntent(context: Context, input: Any?): Intent

    open fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? = null

    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?
}
