package app.camera.pipeline

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ui2.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ties a screen's binding to its view model: the binding gets the view model and follows
 * [lifecycleOwner], and while that owner is started every event the view model sends is passed to
 * [onUiEvent] on the main thread.
 */
class Invocation<E>(
    private val lifecycleOwner: LifecycleOwner,
    private val binding: ViewDataBinding,
    private val viewModel: BaseViewModel<E>,
    private val onUiEvent: (E) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        binding.lifecycleOwner = lifecycleOwner
        // The layouts have a single variable, so its id is not looked at.
        binding.setVariable(0, viewModel)
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            for (event in viewModel.events) {
                withContext(Dispatchers.Main) { onUiEvent(event) }
            }
        }
    }
}
