package app.camo.connection

// Reads the thermal state reported in device info.
class CamoStateStore
