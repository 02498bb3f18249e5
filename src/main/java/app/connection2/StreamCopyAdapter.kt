/*
 * Passes a stream pair opened by ConnectJob to the view model. It records the connection type as
 * transport, then calls onMediumOpened with both streams and the matching interface type.
 */
package app.connection2

import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable

internal class StreamCopyAdapter(
    private val viewModel: CamoConnectionViewModel,
) : ConnectJob.StreamCopyer, Serializable {

    override fun invoke(
        inputStream: InputStream,
        outputStream: OutputStream,
        connectionType: ConnectionType2,
    ) {
        viewModel.transport = connectionType
        viewModel.onMediumOpened(inputStream, outputStream, connectionType.toInterfaceType(), -1, null)
    }

    // ADB and the accessory both run over the USB cable.
    private fun ConnectionType2.toInterfaceType(): InterfaceType = when (this) {
        ConnectionType2.TYPE_ADB, ConnectionType2.TYPE_AOA -> InterfaceType.WIRED
        ConnectionType2.TYPE_WIFI -> InterfaceType.WIFI
    }
}
