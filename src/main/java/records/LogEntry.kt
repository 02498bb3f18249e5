package records

/** One line of the in-memory log. */
data class LogEntry(val priority: Int, val tag: String?, val message: String)
