package app.connection2

import androidx.lifecycle.LifecycleOwner
import com.landenia.camo.connection.ui.ConnectionUi
import app.logging.FileLogger
import app.ui.binding.FabBarBinding
import org.koin.android.ext.android.get

class LazyDependencyProvider(private val ui: ConnectionUi, private val kind: Int) : () -> Any {

    /**
     * Set only by the binding constructor (kind 2): the connection screen's binding, its view
     * model and the handler that UiBindingCoroutine hands each of the view model's events to.
     */
    lateinit var binding: FabBarBinding
    lateinit var model: CamoConnectionViewModel
    lateinit var onUiEvent: (ConnectionUiEvent) -> Unit

    /** The screen whose lifecycle the binding follows. */
    val lifecycleOwner: LifecycleOwner
        get() = ui

    constructor(
        ui: ConnectionUi,
        binding: FabBarBinding,
        model: CamoConnectionViewModel,
        onUiEvent: (ConnectionUiEvent) -> Unit,
    ) : this(ui, 2) {
        this.binding = binding
        this.model = model
        this.onUiEvent = onUiEvent
    }

    override fun invoke(): Any {
        // Kind 0 yields the Koin FileLogger; any other kind yields the ViewModelStoreOwner for ui.
        return when (kind) {
            0 -> ui.get<FileLogger>()
            else -> ui
        }
    }
}
