package app.connection2

import com.landenia.camo.connection.ui.ConnectionUi
import app.logging.FileLogger
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ViewModelOwner

class LazyDependencyProvider(private val ui: ConnectionUi, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        // Kind 0 yields the Koin FileLogger; any other kind yields a ViewModelOwner for ui.
        return when (kind) {
            0 -> ui.get<FileLogger>()
            else -> ViewModelOwner.from(ui, ui)
        }
    }
}
