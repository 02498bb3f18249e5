package app.json

object JsonPoolConfig {
    // Overridable through a system property; unreadable values fall back to the default.
    val POOL_SIZE: Int = runCatching { System.getProperty("kotlinx.serialization.json.pool.size").toIntOrNull() }.getOrNull() ?: 1 shl 20
    val pool = ArrayDeque<CharArray>()
    var totalSize = 0
}
