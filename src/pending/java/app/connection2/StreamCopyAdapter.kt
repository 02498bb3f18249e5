package app.connection2

import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable

/**
 * Opened streams go straight to onMediumOpened, with -1 and null for its last two parameters.
 */
internal class StreamCopyAdapter(
    private val viewModel: CamoConnectionViewModel,
) : ConnectJob.StreamCopyer, Serializable {

    override fun invoke(
        inputStream: InputStream,
        outputStream: OutputStream,
        connectionType: ConnectionType2,
    ) {
        viewModel.onMediumOpened(inputStream, outputStream, connectionType, -1, null)
    }
}
