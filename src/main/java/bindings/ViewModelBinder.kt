package bindings

import androidx.lifecycle.LifecycleOwner
import app.list.BindingItemAdapter
import app.ui.binding.PagerBindingBase
import app.ui2.SubUiModel
import kotlinx.coroutines.CoroutineScope
import onboarding.OnboardingUiEvent
import onboarding.OnboardingViewModel

/**
 * Connects the onboarding sheet's binding to its view model for as long as the coroutine that
 * runs it lives: the binding gets the owner and the view model, the pager shows the view model's
 * pages and follows its step, and every event the view model sends goes to [onUiEvent].
 */
class ViewModelBinder(
    private val owner: LifecycleOwner,
    private val binding: PagerBindingBase,
    private val viewModel: OnboardingViewModel,
    private val onUiEvent: (OnboardingUiEvent) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        binding.lifecycleOwner = owner
        binding.setVariable(0, viewModel)
        val adapter = BindingItemAdapter()
        binding.pager.adapter = adapter
        viewModel.items.observe(owner) { items ->
            adapter.submit(items.map { (it as SubUiModel).createSubUi() })
        }
        viewModel.stepIndex.observe(owner) { step ->
            if (step != null && step < adapter.itemCount) {
                binding.pager.currentItem = step
            }
        }
        // Ends only when the coroutine is cancelled with the view.
        for (event in viewModel.events) {
            onUiEvent(event)
        }
    }
}
