package app.packet.io

import okio.BufferedSink

/** The session's output: a buffered okio sink over the transport's output stream. */
typealias PacketWriter = BufferedSink
