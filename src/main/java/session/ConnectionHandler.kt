package session

import app.connection2.InterfaceType
import java.io.InputStream
import java.io.OutputStream

/**
 * Takes over the streams of a medium once it is open and authenticated, for example
 * CamoConnectionViewModel::onMediumOpened.
 */
fun interface ConnectionHandler {
    fun connect(input: InputStream, output: OutputStream, interfaceType: InterfaceType, port: Int, remoteVersion: String?)
}
