package app.modes

// The prefix of a string command's body; the studio reads the text after it as an asset request.
object ModeIds {
    const val HEADER: Short = 1
}
