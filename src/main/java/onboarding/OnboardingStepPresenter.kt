package onboarding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.landenia.camo.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Moves the onboarding sheet in [view] one page on for every value of the view model's advance
 * count; past the last page, onboarding finishes.
 */
class OnboardingStepPresenter(
    private val view: View,
    private val fragment: CameraConsentDialogFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val pager = view.findViewById<ViewPager2>(R.id.onboarding_pager) ?: return
        val next = pager.currentItem + 1
        val pageCount = pager.adapter?.itemCount ?: 0
        if (next < pageCount) {
            // The step index drives the pager, so both stay in step.
            fragment.viewModel.stepIndex.value = next
        } else {
            fragment.viewModel.finishOnboarding()
        }
    }
}
