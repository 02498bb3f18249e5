package app.review

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.landenia.camo.connection.ui.ConnectionUi
import timber.log.Timber

/**
 * Completes an in-app review request: with a [ReviewInfo] it launches the review flow over
 * [activity] and runs [onAppReviewResume] once the flow ends, however it ends. A failed request
 * never blocks the app: [onAppReviewResume] then runs at once.
 */
class AppReviewFlowListener(
    private val reviewManager: ReviewManager,
    private val activity: ConnectionUi,
    private val onAppReviewResume: () -> Any,
) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val flow = reviewManager.launchReviewFlow(activity, task.result)
            // Resume runs after the flow ends, whether it succeeded or failed.
            flow.addOnCompleteListener {
                activity.viewModel.appReviewState.onFlowDone()
                onAppReviewResume.invoke()
            }
            return
        }
        Timber.e("AppReview Flow has finished with an error. Normal app flow resume.")
        onAppReviewResume.invoke()
    }
}
