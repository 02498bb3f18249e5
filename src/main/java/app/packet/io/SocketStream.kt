package app.packet.io

import okio.Source

/** The session's input: an okio source over the transport's input stream. */
typealias SocketStream = Source
