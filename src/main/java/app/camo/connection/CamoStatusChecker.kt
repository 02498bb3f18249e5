package app.camo.connection

/**
 * Built with no arguments; the module resolves a Context before it but does not hand it over.
 */
class CamoStatusChecker
