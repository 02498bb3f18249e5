package app.ui2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each event of the camera-state model to the screen's handler (the owner's controller,
 * CameraUi.onUiEvent). [kind] 0 is PrimaryLoader's collector, 1 SecondaryLoader's; both do the same.
 */
class PrimaryAction(@JvmField val owner: AudioComponent, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        owner.controller.invoke(value as UiEvent)
    }
}
