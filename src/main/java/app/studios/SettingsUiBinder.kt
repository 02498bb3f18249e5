package app.studios

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import app.connection2.CamoConnectionViewModel
import app.connection2.ConnectionUiEvent
import app.ui.binding.BaseLayoutBinding

import kotlinx.coroutines.CoroutineScope

/**
 * Binds the settings sheet to its view models for the life of the sheet's view: the binding
 * follows owner's lifecycle and holds the studio names view model, and the events that view model
 * sends go to onUiEvent while the view is at least started. Events sent while it is stopped wait
 * in the view model's channel. The connection view model's own events stay with the connection
 * screen, which is their only consumer.
 */
class SettingsUiBinder(
    private val owner: LifecycleOwner,
    private val binding: BaseLayoutBinding,
    private val viewModel: PairedStudioNamesLambda,
    private val onUiEvent: (ConnectionUiEvent) -> Unit,
    val connectionViewModel: CamoConnectionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        binding.lifecycleOwner = owner
        // settings_ui has a single variable, the studio names view model.
        binding.setVariable(0, viewModel)
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            for (event in viewModel.events) {
                onUiEvent(event)
            }
        }
    }
}
