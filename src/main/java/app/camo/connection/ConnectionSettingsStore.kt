package app.camo.connection

// Reads the memory usage reported in device info.
class ConnectionSettingsStore
