package app.camo.connection

// Reads the CPU usage reported in device info.
class Tracker
