package app.wire

/** The id the next outgoing packet takes; reseeded at random after Bye. */
object PacketSequence {
    var sequenceNumber: Short = 0
}
