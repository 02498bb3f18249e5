package app.studios

import app.camera.pipeline.Invocation
import app.connection2.CamoConnectionViewModel
import app.connection2.ConnectionUiEvent
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.BaseLayoutBinding
import kotlinx.coroutines.CoroutineScope

/**
 * Binds the settings sheet to the studio names view model for the life of the sheet's view, as
 * [Invocation] binds every sheet. The connection view model's own events stay with the connection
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
        Invocation(owner, binding, viewModel, onUiEvent)(p1)
    }
}
